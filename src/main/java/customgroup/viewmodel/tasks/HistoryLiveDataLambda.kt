/*
 * Feeds a liveData builder with the view model's stored search history for its stock source type,
 * mapped through HistoryEntryMapper so observers receive SearchEntry lists.
 */
package customgroup.viewmodel.tasks

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.Transformations

import com.privovio.cunstomgroup.recyclerview.search.SearchEntry
import com.privovio.cunstomgroup.viewmodel.SearchViewModel

suspend fun LiveDataScope<List<SearchEntry>>.emitSearchHistory(viewModel: SearchViewModel) {
    val liveData = viewModel.searchModule.observeAllHistory(viewModel.stockSourceType)
    val source: LiveData<List<SearchEntry>> = Transformations.map(liveData, HistoryEntryMapper.instance)
    // emitSource keeps the mapped stream attached, so later history changes reach observers
    // without another emit.
    emitSource(source)
}
