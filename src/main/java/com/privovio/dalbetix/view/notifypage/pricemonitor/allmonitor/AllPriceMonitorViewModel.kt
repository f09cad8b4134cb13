/*
 * Loads price-monitor conditions and publishes them as LiveData, along with sort icons, errors,
 * limit warnings and delete results. A background collector keeps a cache of real-time quotes, and
 * updateMonitorConditionList fetches conditions from the repository, names each one from that
 * cache, caps pushing monitors for free or trial users, sorts the result through the current
 * SortHandler and publishes it. The two sort-click methods each advance their own counter, reset
 * the other column to its default and swap in the handler chain that the new status builds.
 * Toggling and deleting go through the repository and then patch or reload the published list.
 * logMonitorSettingCount reports counts to FlurryEventManager only when flags set by those paths
 * say something changed.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.dalbetix.R
import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData
import com.privovio.dalbetix.db.pricemonitor.toViewData
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.model.realtime.RealtimeUseCase
import com.privovio.dalbetix.model.realtime.StockCommodity
import com.privovio.dalbetix.model.repository.PriceMonitorRepository
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator.CommonKeySortAscendingHandler
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator.CommonKeySortDescendingHandler
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator.ConditionIdSortHandler
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator.MonitorStatusSortAscendingHandler
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator.MonitorStatusSortDescendingHandler
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator.SortHandler
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.comparator.SortRequest
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * All state below is read and written from viewModelScope coroutines, which run on the main thread
 * except inside the explicit withContext(Dispatchers.IO) blocks.
 */
class AllPriceMonitorViewModel(
    private val realtimeUseCase: RealtimeUseCase,
    private val priceMonitorRepository: PriceMonitorRepository,
    private val sharedPreferencesManager: SharedPreferencesManager,
    private val user: User
) : ViewModel() {

    /**
     * Holds the sorted list last published; the sort, toggle and log methods all read their input
     * from here rather than refetching.
     */
    private val _monitorConditionList = MutableLiveData<List<MonitorConditionViewData>>()
    val monitorConditionList: LiveData<List<MonitorConditionViewData>> =
        _monitorConditionList

    private val _throwable = MutableLiveData<Throwable>()
    val throwable: LiveData<Throwable> =
        _throwable

    private val _stockNameSortStatus = MutableLiveData<StockNameSortStatus>()
    val stockNameSortStatus: LiveData<StockNameSortStatus> =
        _stockNameSortStatus

    private val _monitorSortStatus = MutableLiveData<MonitorSortStatus>()
    val monitorSortStatus: LiveData<MonitorSortStatus> =
        _monitorSortStatus

    /**
     * Set only when enabling a monitor would exceed the free limit; observers receive the FREE
     * entry.
     */
    private val _monitorLimitWarnEnum =
        MutableLiveData<TalleTraPriceMonitorSettingViewModel.AuthorAndMonitorLimitEnum>()
    val monitorLimitWarnEnum: LiveData<TalleTraPriceMonitorSettingViewModel.AuthorAndMonitorLimitEnum> =
        _monitorLimitWarnEnum

    /**
     * True after a successful delete, which also starts a reload, and false when the repository
     * reports failure.
     */
    private val _deleteSuccess = MutableLiveData<Boolean>()
    val deleteSuccess: LiveData<Boolean> =
        _deleteSuccess
    /**
     * Click counters whose value modulo 3 selects a sort status; clicking one column resets the
     * other counter to 0.
     */
    private var stockNameSortCount = 0
    private var monitorSortCount = 0
    /**
     * Set when the fetched list size differs from the size stored in preferences; it gates the
     * count event in logMonitorSettingCount.
     */
    private var hasEdit = false
    /**
     * Set on a size change or a successful toggle; it gates the open-count event.
     */
    private var hasOpenOrCloseMonitor = false

    /**
     * Starts with the same single-handler chain that both DEFAULT statuses build, so lists loaded
     * before any click get the default ordering.
     */
    private var sortHandler: SortHandler = SortHandler().apply {
        setNext(ConditionIdSortHandler())
    }

    /**
     * Null until a sort button is pressed. updateMonitorConditionList then reuses it with the
     * freshly loaded list, so the chosen order survives reloads.
     */
    private var sortRequest: SortRequest? = null

    /**
     * Only replaced wholesale by the collector in init, which runs on the main thread; readers
     * copy it before switching threads.
     */
    private val stockCommodityList = mutableListOf<StockCommodity>()

    init {
        Log.d("TEST_LIST","init monitor")
        // Both counters start at 0, and remainder 0 maps to DEFAULT, so both icons begin in the
        // default state.
        _stockNameSortStatus.value = StockNameSortStatus.getByCountRemainder(stockNameSortCount)
        _monitorSortStatus.value = MonitorSortStatus.getByCountRemainder(monitorSortCount)

        // Every Output event from the flow replaces the cached quotes. Other events are skipped,
        // so the cache keeps the last quotes received.
        viewModelScope.launch {
            // If the use case returns no flow, the safe calls skip collection and stock names stay
            // empty.
            realtimeUseCase.getStockCommodityFlow()
                ?.filter { it is ChannelEvent.Message.Output }
                ?.map {
                    // The filter already admits only Output events, so the type check here just
                    // gives smart-casting. Non-StockCommodity items in the collection are dropped.
                    val result = mutableListOf<StockCommodity>()
                    if (it is ChannelEvent.Message.Output) {
                        it.collection.forEach {
                            if (it is StockCommodity) {
                                result.add(it)
                            }
                        }
                    }

                    result
                }
                ?.collect {
                    Log.d("TEST_LIST",it.toString())
                    stockCommodityList.clear()
                    stockCommodityList.addAll(it)
                }
        }
    }

    /**
     * Returns the launched Job; deleteCondition calls this without waiting for it.
     */
    fun updateMonitorConditionList() = viewModelScope.launch {
        priceMonitorRepository
            .getMonitorConditionList()
            .onSuccess { response ->
                val quoteSnapshot = stockCommodityList.toList()
                // The mapping and sorting run off the main thread on the copied snapshot, so a
                // quote update arriving meanwhile cannot change the list mid-read.
                val result = withContext(Dispatchers.IO) {

                    var freeLimitRemoveList = emptyList<Long>()
                    if (user.isFreeOrTrial()) {

                        // Free or trial users may keep only a limited number of pushing monitors;
                        // the oldest ones beyond that limit are shown as not pushing.
                        val shouldBeRemovedConditionIds = response
                            .filter { it.isNeedPush == true }
                            .sortedBy { it.conditionId }
                            .mapNotNull { it.conditionId }

                        // Example: 7 pushing conditions with a limit of 5 give overAmount 2, so
                        // the two smallest IDs are marked not pushing. With 3 pushing, overAmount
                        // is −2, it is clamped to 0, and nothing is marked.
                        val overAmount =
                            shouldBeRemovedConditionIds.size - TalleTraPriceMonitorSettingViewModel.AuthorAndMonitorLimitEnum.FREE.maxOpenAmount
                        // Conditions without an ID were dropped by mapNotNull, so they are never
                        // marked, and the contains check below falls back to 0 for them.
                        freeLimitRemoveList = shouldBeRemovedConditionIds.subList(0, if (overAmount < 0) 0 else overAmount)

                    }

                    val resultList = mutableListOf<MonitorConditionViewData>()
                    response.forEach {

                        // A condition whose commonKey matches no cached quote's commKey gets an
                        // empty name rather than being skipped.
                        val stockName =
                            quoteSnapshot.find { stockCommodity -> stockCommodity.commKey == it.commonKey }?.stockName
                                ?: ""

                        // Only the displayed copy is switched off; the stored condition on the
                        // server is not changed here.
                        val viewData = if (freeLimitRemoveList.contains(it.conditionId ?: 0)) {
                            it.toViewData(stockName)?.copy(isNeedPush = false)
                        } else {
                            it.toViewData(stockName)
                        }

                        // Conditions that toViewData cannot convert are left out of the published
                        // list.
                        viewData?.let {
                            resultList.add(it)
                        }
                    }
                    // The sort runs through the current handler chain. An earlier sort request is
                    // copied with the new list so its settings carry over; otherwise a fresh
                    // request wraps the list.
                    sortHandler.handleSortRequest(sortRequest?.copy(list = resultList) ?: SortRequest(
                        resultList
                    ))
                }

                // The stored size is compared before it is overwritten. Any difference, including
                // the first load after install, marks both log flags.
                if (sharedPreferencesManager.monitorSize != result.size) {
                    hasEdit = true
                    hasOpenOrCloseMonitor = true
                }
                sharedPreferencesManager.monitorSize = result.size
                _monitorConditionList.value = result
            }
            .onFailure {
                // Only the failure is published; the previous list stays as it was.
                _throwable.value = it
            }
    }

    /**
     * Stock-name cycle per click: count 1 gives DESCENDING, 2 gives INCREASE, 3 gives DEFAULT,
     * then it repeats.
     */
    fun updateStockNameSortStatus() {
        stockNameSortCount += 1
        val currentStatus = StockNameSortStatus.getByCountRemainder(stockNameSortCount)

        val listSnapshot = _monitorConditionList.value
        listSnapshot?.let {
            // When no list is loaded yet, the previous sortRequest is kept.
            sortRequest = SortRequest(listSnapshot)
        }
        _stockNameSortStatus.value = currentStatus

        monitorSortCount = 0
        _monitorSortStatus.value = MonitorSortStatus.getByCountRemainder(monitorSortCount)

        // The handler is replaced even if the list is empty, so the next reload sorts with the new
        // status.
        sortHandler = currentStatus.getSortHandler()
        viewModelScope.launch {
            val currentList = _monitorConditionList.value ?: return@launch

            _monitorConditionList.value = withContext(Dispatchers.IO) {
                sortRequest?.let { sortHandler.handleSortRequest(it) } ?: currentList
            }
        }
    }

    /**
     * Monitor-status cycle per click: count 1 gives INCREASE, 2 gives DESCENDING, 3 gives DEFAULT,
     * then it repeats.
     */
    fun updateMonitorSortClickStatus() {
        monitorSortCount += 1
        val currentStatus = MonitorSortStatus.getByCountRemainder(monitorSortCount)

        val listSnapshot = _monitorConditionList.value
        listSnapshot?.let {
            sortRequest = SortRequest(listSnapshot)
        }
        sortHandler = currentStatus.getSortHandler()
        _monitorSortStatus.value = currentStatus

        // Resetting here makes only one column show a non-default icon at a time.
        stockNameSortCount = 0
        _stockNameSortStatus.value = StockNameSortStatus.getByCountRemainder(stockNameSortCount)

        viewModelScope.launch {
            val currentList = _monitorConditionList.value ?: return@launch
            _monitorConditionList.value = withContext(Dispatchers.IO) {

                sortRequest?.let { sortHandler.handleSortRequest(it) } ?: currentList
            }
        }
    }

    /**
     * Enabling is checked against the free limit locally before any request. Disabling always goes
     * to the repository.
     */
    fun updateMonitorStatus(conditionId: Long, isNeedToPush: Boolean, commonKey: String) {
        viewModelScope.launch {
            val currentConditionViewList = _monitorConditionList.value ?: return@launch
            // Counts from the displayed list, which already has the over-limit monitors shown as
            // not pushing.
            val currentOpenCount = currentConditionViewList.filter { it.isNeedPush }.count()
            if (isNeedToPush &&
                user.isFreeOrTrial() &&
                currentOpenCount >= TalleTraPriceMonitorSettingViewModel.AuthorAndMonitorLimitEnum.FREE.maxOpenAmount
            ) {
                val freeEnum = TalleTraPriceMonitorSettingViewModel.AuthorAndMonitorLimitEnum.FREE
                _monitorLimitWarnEnum.value = freeEnum
                // Re-posting the unchanged list notifies observers again, so a switch the user
                // flipped can redraw to the real state.
                _monitorConditionList.value = currentConditionViewList
                return@launch
            }

            priceMonitorRepository.updateMonitorIsNeedToPush(conditionId, isNeedToPush)
                .onSuccess { response ->

                    hasOpenOrCloseMonitor = true
                    // Re-reads the LiveData after the suspend call, because a reload or sort may
                    // have replaced the list while the request was in flight.
                    val latestConditionViewList = _monitorConditionList.value ?: currentConditionViewList
                    _monitorConditionList.value = withContext(Dispatchers.IO) {
                        if (isNeedToPush) {
                            FlurryEventManager.openMonitor(commonKey)
                        }

                        // Only the matching condition is copied with the new flag; the order and
                        // the other items are kept.
                        latestConditionViewList.map {
                            if (it.conditionId == conditionId) {
                                it.copy(isNeedPush = isNeedToPush)
                            } else {
                                it
                            }
                        }
                    }

                }
                .onFailure {
                    // On failure the current list is re-posted so observers redraw from unchanged
                    // data.
                    _monitorConditionList.value = _monitorConditionList.value ?: currentConditionViewList
                }
        }
    }

    fun deleteCondition(conditionId: Long) {
        viewModelScope.launch {
            priceMonitorRepository.deleteMonitorCondition(conditionId).apply {
                if (isSuccess) {
                    // The reload runs as its own coroutine, so deleteSuccess is set before the
                    // refreshed list arrives.
                    updateMonitorConditionList()
                    _deleteSuccess.value = true
                } else {
                    _deleteSuccess.value = false
                }
            }
        }
    }

    /**
     * Meant to be called when leaving the screen. It sends counts taken from the last published
     * list.
     */
    fun logMonitorSettingCount() {
        if (hasEdit) {
            // If no list is loaded, this return exits the whole method, so the open-count event
            // below is skipped too.
            FlurryEventManager.logMonitorCountEvent(_monitorConditionList.value?.size ?: return)
        }

        if (hasOpenOrCloseMonitor) {
            _monitorConditionList.value?.let {
                FlurryEventManager.logMonitorNotifyOpenCountEvent(
                    it.count { it.isNeedPush }
                )
            }
        }
    }

    /**
     * resId is the icon shown for the status. countRemainder is the click count modulo 3 that
     * selects it.
     */
    enum class StockNameSortStatus(val resId: Int, val countRemainder: Int) {
        INCREASE(R.drawable.image_sort, 2) {
            override fun getSortHandler(): SortHandler {
                // Each status builds a fresh chain from three setNext calls in this order; DEFAULT
                // uses only the condition-ID handler.
                return SortHandler().apply {
                    setNext(ConditionIdSortHandler())
                    setNext(MonitorStatusSortDescendingHandler())
                    setNext(CommonKeySortAscendingHandler())
                }
            }
        },
        DESCENDING(R.drawable.image_sort_descending, 1) {
            override fun getSortHandler(): SortHandler {
                return SortHandler().apply {
                    setNext(ConditionIdSortHandler())
                    setNext(MonitorStatusSortDescendingHandler())
                    setNext(CommonKeySortDescendingHandler())
                }
            }
        },
        DEFAULT(R.drawable.image_sort_default, 0) {
            override fun getSortHandler(): SortHandler {
                return SortHandler().apply {
                    setNext(ConditionIdSortHandler())
                }
            }
        };

        abstract fun getSortHandler(): SortHandler

        companion object {
            /**
             * Example: a count of 4 gives remainder 1, which selects DESCENDING. Any remainder
             * that matches no entry falls through to DEFAULT.
             */
            fun getByCountRemainder(count: Int): StockNameSortStatus {
                val remainder = count % 3
                values().forEach {
                    if (it.countRemainder == remainder) {
                        return it
                    }
                }

                return DEFAULT
            }
        }
    }

    /**
     * The remainders differ from StockNameSortStatus, so the first click on this column gives
     * INCREASE, not DESCENDING.
     */
    enum class MonitorSortStatus(val resId: Int, val countRemainder: Int) {
        INCREASE(R.drawable.image_sort, 1) {
            override fun getSortHandler(): SortHandler {
                return SortHandler().apply {
                    setNext(ConditionIdSortHandler())
                    setNext(CommonKeySortAscendingHandler())
                    setNext(MonitorStatusSortDescendingHandler())
                }
            }
        },
        DESCENDING(R.drawable.image_sort_descending, 2) {
            override fun getSortHandler(): SortHandler {
                return SortHandler().apply {
                    setNext(ConditionIdSortHandler())
                    setNext(CommonKeySortAscendingHandler())
                    // The only difference from INCREASE is the ascending monitor-status handler at
                    // the end of the chain.
                    setNext(MonitorStatusSortAscendingHandler())
                }
            }
        },
        DEFAULT(R.drawable.image_sort_default, 0) {
            override fun getSortHandler(): SortHandler {
                return SortHandler().apply {
                    setNext(ConditionIdSortHandler())
                }
            }
        };

        abstract fun getSortHandler(): SortHandler

        companion object {
            /**
             * Example: a count of 2 gives remainder 2, which selects DESCENDING. A count of 3
             * returns to DEFAULT.
             */
            fun getByCountRemainder(count: Int): MonitorSortStatus {
                val remainder = count % 3
                values().forEach {
                    if (it.countRemainder == remainder) {
                        return it
                    }
                }

                return DEFAULT
            }
        }
    }
}
