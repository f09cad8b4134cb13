/*
 * Backs a stock search screen. Query strings passed to search() go into a conflated broadcast
 * channel, are debounced, and each surviving query is handed to searchStock, whose output is
 * exposed as searchResult. History, popular stocks and custom group refreshes run as coroutines in
 * viewModelScope and publish through private MutableLiveData fields that are exposed read-only.
 * handleError turns a throwable into a SearchModule.Error on fetchError. The stock source type is
 * written to preferences when the model is built, and history calls pass it along.
 */
package com.privovio.cunstomgroup.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.ICustomGroupProvider
import com.privovio.cunstomgroup.model.group.exception.CustomGroupApiErrorException
import com.privovio.cunstomgroup.model.search.ISearchProvider
import com.privovio.cunstomgroup.model.search.SearchModule
import com.privovio.cunstomgroup.model.search.popular.usecase.PopularSearchUseCase
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.model.shared.SharedPreferencesManager
import com.privovio.cunstomgroup.recyclerview.search.HotSearchEntry
import com.privovio.cunstomgroup.recyclerview.search.SearchEntry
import customgroup.viewmodel.tasks.emitSearchHistory
import customgroup.viewmodel.tasks.onCollectError
import customgroup.viewmodel.tasks.searchStock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class SearchViewModel(
    sharedPreferencesManager: SharedPreferencesManager,
    private val popularSearchUseCase: PopularSearchUseCase,
    private val customGroupProvider: ICustomGroupProvider,
    private val searchProvider: ISearchProvider,
    internal val stockSourceType: StockSourceType
) : ViewModel() {

    init {
        // Runs once per instance, before any query can be sent.
        sharedPreferencesManager.setStockSourceType(stockSourceType.name)
    }

    /**
     * A getter, so each read calls SearchModule.getInstance again instead of caching the result
     * here.
     */
    internal val searchModule get() = SearchModule.getInstance(searchProvider)

    /**
     * The factory's invoke builds the channel on first access. Conflated capacity keeps only the
     * newest unread query, so send never suspends.
     */
    private val queryChannel by lazy(QueryChannelFactory.instance)

    @ExperimentalCoroutinesApi
    private val queryFlow by lazy {
        // flowOn(Default) covers only the steps above it. debounce(300) passes a query only after
        // 300 ms with no newer one, so "A", "AP" and "APP" typed 100 ms apart yield just "APP".
        // mapLatest cancels a searchStock still running when a newer query arrives. catch sees
        // only errors from the steps above it.
        queryChannel
            .asFlow()
            .flowOn(Dispatchers.Default)
            .debounce(300)
            .mapLatest { searchStock(it) }
            .catch { onCollectError(it) }
    }

    /**
     * Written only by handleError, on the main dispatcher.
     */
    private val fetchErrorData by lazy { MutableLiveData<SearchModule.Error>() }
    val fetchError: LiveData<SearchModule.Error> = fetchErrorData

    @ExperimentalCoroutinesApi
    @FlowPreview
    private val searchResultLiveData: LiveData<List<SearchEntry>> by lazy {
        // asLiveData collects queryFlow only while searchResult has active observers, opening a
        // fresh channel subscription each time it collects.
        queryFlow.asLiveData()
    }

    @ExperimentalCoroutinesApi
    @FlowPreview
    val searchResult: LiveData<List<SearchEntry>>
        get() = searchResultLiveData

    private val searchHistoryLiveData: LiveData<List<SearchEntry>> by lazy {
        // Runs emitSearchHistory on IO with this model as its argument once the LiveData gets its
        // first observer; lazy keeps a single instance.
        liveData(context = Dispatchers.IO) { emitSearchHistory(this@SearchViewModel) }
    }

    val searchHistory: LiveData<List<SearchEntry>>
        get() = searchHistoryLiveData

    private val searchKeyData by lazy { MutableLiveData<String>() }
    /**
     * Set in search() before the query enters the channel, so observers see every key even when
     * debounce drops it.
     */
    var searchKey: LiveData<String> = searchKeyData

    private val hotSearchListData by lazy { MutableLiveData<List<HotSearchEntry>>() }
    private val hotSearchListLiveData: LiveData<List<HotSearchEntry>> = hotSearchListData

    val hotSearchList: LiveData<List<HotSearchEntry>>
        get() = hotSearchListLiveData

    private val customGroupErrorData by lazy {
        MutableLiveData<CustomGroupApiErrorException>()
    }
    private val customGroupErrorLiveData: LiveData<CustomGroupApiErrorException> =
        customGroupErrorData

    val customGroupError: LiveData<CustomGroupApiErrorException>
        get() = customGroupErrorLiveData


    companion object {

        /**
         * As a function type it can be passed straight to lazy; the shared instance holds no
         * state, and each invoke returns a new channel, so each view model gets its own.
         */
        private class QueryChannelFactory : (() -> BroadcastChannel<String>) {
            override fun invoke(): BroadcastChannel<String> = BroadcastChannel<String>(Channel.CONFLATED)

            companion object {
                val instance = QueryChannelFactory()
            }
        }
    }

    @ExperimentalCoroutinesApi
    fun search(queryKey: String) {

        // viewModelScope runs on the main dispatcher, which allows setting value directly here.
        viewModelScope.launch {
            searchKeyData.value = queryKey
            queryChannel.send(queryKey)
        }
    }

    fun addHistory(commKey: String, stockName: String, marketType: Int) {

        // Each call launches its own coroutine, and the entry is stored with this model's
        // stockSourceType.
        viewModelScope.launch {
            val searchModule = SearchModule.getInstance(searchProvider)
            searchModule.addHistory(commKey, stockName, marketType, stockSourceType)
        }
    }

    fun clearHistory() {

        viewModelScope.launch {
            val searchModule = SearchModule.getInstance(searchProvider)
            searchModule.clearHistory(stockSourceType)
        }
    }

    fun getPopularStocks(excludeCondition: List<String>) {

        // Each call starts a new collection in viewModelScope and does not cancel earlier ones;
        // duplicate exclusions collapse in the set.
        popularSearchUseCase.getPopularStock(excludeCondition = excludeCondition.toSet())
            .map {
                withContext(Dispatchers.Default) {
                    // Stocks lacking a name, key or ranking are dropped, so three stocks with one
                    // null ranking give two entries.
                    it.mapNotNull { stock ->
                        val name = stock.name ?: return@mapNotNull null
                        val commKey = stock.key ?: return@mapNotNull null
                        val dayTradeOrder = stock.ranking ?: return@mapNotNull null
                        val hotEntry =
                            HotSearchEntry(name = name, commKey = commKey, dayTradeOrder = dayTradeOrder)
                        hotEntry
                    }
                }
            }
            .onEach {

                // LiveData.value may only be set on the main thread.
                withContext(Dispatchers.Main){
                    hotSearchListData.value = it
                }
            }
            .catch {
                // On failure hotSearchList keeps its previous value.
                it.printStackTrace()
            }
            .launchIn(viewModelScope)
    }

    fun hasDataChange(): Boolean = customGroupProvider.hasDataChange()

    fun fetchCustomGroupFromServer() {

        viewModelScope.launch {

            // Only the failure matters here; the success value is discarded.
            val error = customGroupProvider.fetchCustomGroupFromServer(true)
                .exceptionOrNull()

            if (error != null && error is CustomGroupApiErrorException){

                // Errors from the refresh-cache API are not reported. Setting the error then null
                // delivers it once to current observers, while later observers see null instead of
                // a stale error.
                if (error.api != CustomGroupApi.API.FetchCustomGroupRefreshCache){
                    customGroupErrorData.value = error
                    customGroupErrorData.value = null
                }
            }
        }
    }

    suspend fun handleError(t: Throwable?) {

        // HttpException maps to NETWORK, and ServerException code 101 maps to AUTHTOKEN_INVAILED.
        // Every other case maps to SERVER, including a null throwable and EmptyBodyException.
        val result = when (t) {

            is HttpException -> SearchModule.Error(t, SearchModule.ErrorCode.NETWORK)
            is ServerException -> {

                if (t.code == 101) { // TokenExpire

                    SearchModule.Error(t, SearchModule.ErrorCode.AUTHTOKEN_INVAILED)
                } else {
                    SearchModule.Error(t, SearchModule.ErrorCode.SERVER)
                }
            }

            is EmptyBodyException -> SearchModule.Error(t, SearchModule.ErrorCode.SERVER)

            else -> SearchModule.Error(t, SearchModule.ErrorCode.SERVER)
        }

        // The caller may be on any dispatcher, and setting value needs the main thread.
        withContext(Dispatchers.Main) {

            fetchErrorData.value = result
        }

    }
}
