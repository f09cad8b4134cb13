/*
 * Runs a stock search for the query against the view model's stock source type and converts a
 * successful result into SearchEntry rows.
 */
package customgroup.viewmodel.tasks

import com.privovio.cunstomgroup.recyclerview.search.SearchEntry
import com.privovio.cunstomgroup.viewmodel.SearchViewModel

suspend fun SearchViewModel.searchStock(query: String): List<SearchEntry> {
    val result = searchModule.search(query, stockSourceType)
    val searchEntries = if (result.isSuccess) {
        val entryList = result.getOrThrow()
        SearchEntry.migrate(entryList)
    } else {
        // On failure, the error goes to handleError and the caller gets an empty list instead of
        // an exception.
        result.exceptionOrNull()?.run {
            handleError(this)
        }
        emptyList()
    }
    return searchEntries
}
