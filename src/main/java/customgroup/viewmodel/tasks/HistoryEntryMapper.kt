/*
 * Converts stored search-history rows into search list entries, one per row in the same order, for
 * use as a LiveData mapping function.
 */
package customgroup.viewmodel.tasks

import androidx.arch.core.util.Function

import com.privovio.cunstomgroup.model.search.room.HistoryEntry
import com.privovio.cunstomgroup.recyclerview.search.SearchEntry

class HistoryEntryMapper : Function<List<HistoryEntry>, List<SearchEntry>> {
    companion object {
        /**
         * The shared instance lets callers reuse one stateless mapper.
         */
        val instance = HistoryEntryMapper()
    }

    override fun apply(rawHistoryList: List<HistoryEntry>): List<SearchEntry> {
        val historyList = ArrayList<SearchEntry>(rawHistoryList.size)
        rawHistoryList.forEach {
            // Only stockName and commKey are read from each row.
            val entry = SearchEntry(it.stockName, it.commKey)
            historyList.add(entry)
        }
        return historyList
    }
}
