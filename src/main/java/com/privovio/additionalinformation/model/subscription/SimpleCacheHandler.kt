/*
 * Coordinates history fetching and caching for Additional subscriptions on top of CacheHandler.
 * getChannel builds a shared flow per class and processing steps: it replays data-manager cache,
 * merges live channel events with a shared history stream, and asks for history on subscription.
 * History requests wait until a LiquidationSignal subscription succeeds; until then each class and
 * step list is only recorded in subscribedKeysMap and noFilterSendStatusMap, and
 * onReceiveSubscribe later replays them. A fetch either reads the local addition cache or calls
 * getAll on the web service, then emits the result on historyEventProcessor, where the per-key
 * history flows pick it up.
 */
package com.privovio.additionalinformation.model.subscription

import androidx.annotation.VisibleForTesting
import com.privovio.additionalinformation.ext.asRequestSteps
import com.privovio.additionalinformation.model.datamanager.AllKey
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.NonCacheDataManager
import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.model.local.AdditionDao
import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.local.StrategyDao
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.remote.ProcessingStep
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.additionalinformation.util.CalendarUtil
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 附加資訊處理器
 */
abstract class SimpleCacheHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    strategyDao: StrategyDao,
    additionDao: AdditionDao,
    /**
     * 各個 event 獨立自己的 [BaseDataManager.Factory]
     */
    private val managerFactoryMap: Map<KClass<*>, BaseDataManager.Factory>,
    private val jsonParser: JsonParser,
    operatorDispatcher: CoroutineDispatcher = Dispatchers.Default,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CacheHandler(
    webSocketProvider = webSocketProvider,
    webImpl = webImpl,
    kClassToConfigurationMap = kClassToConfigurationMap,
    eventDataManagerMap = eventDataManagerMap,
    strategyDao = strategyDao,
    additionDao = additionDao,
    operatorDispatcher = operatorDispatcher,
    ioDispatcher = ioDispatcher
) {

    /**
     * TEMP_COMMODITY_DELAY_FETCH_WAIT_TIME is 30 * 1000 ms, i.e. 30 seconds, and
     * refreshAdditionData waits this long before each forced fetch.
     */
    companion object{
        /**
         * 臨時商品時間差取得延遲
         */
        const val TEMP_COMMODITY_DELAY_FETCH_WAIT_TIME = 30 * 1000L
    }

    /**
     * 是否已收到清算訊號
     */
    @Volatile
    private var receiveLiquidationSignal = false

    /**
     * Reads and writes the volatile flag directly; setting it here does not replay recorded
     * subscriptions, unlike onReceiveSubscribe, which sets the flag and also schedules fetches.
     */
    var receiveLiquidationSignalSubscription: Boolean
        get() = receiveLiquidationSignal
        set(value) {
            receiveLiquidationSignal = value
        }

    /**
     * Map< 無篩選 key, 無篩選訂閱資訊 >
     */
    private val noFilterSendStatusMap by lazy {
        // Keyed by class plus processing steps; hasSend marks whether a history fetch was already
        // scheduled for that key since the last reset, and param keeps the history param that
        // later fetches reuse.
        ConcurrentHashMap<NoFilterKey, NoFilterSendStatus>()
    }

    /**
     * Map< 資料類別, 已訂閱的 processing steps >
     */
    private val subscribedKeysMap by lazy {
        // Records every processing-step list requested per class, so onReceiveSubscribe and
        // refreshAdditionData can find the matching keys in noFilterSendStatusMap; entries are
        // only ever added, never removed.
        ConcurrentHashMap<KClass<*>, MutableSet<List<ProcessingStep>>>()
    }

    private val pollingJobMap by lazy {
        // Holds one polling coroutine per class and step list; a new job for the same key cancels
        // the old one, and teardown of the handler flow for that key cancels it too.
        ConcurrentHashMap<PollingKey, Job>()
    }

    /**
     * 共用的歷史訊息事件流
     */
    private val sharedHistoryChannelEvent: Flowable<ChannelEvent> by lazy {
        // One upstream subscription to the base history stream is shared by all per-key history
        // flows; when the last of them cancels, historyEventMap is cleared so later requests
        // rebuild their flows.
        getHistoryChannelEvent()
            .observeOn(Schedulers.computation())
            .doOnCancel { historyEventMap.clear() }
            .share()
    }

    private val redirectionHandler by lazy {
        RedirectionHandler()
    }

    fun ensureDataManager(
        configuration: SubscriptionConfiguration
    ) {
        // Creates a manager only when the class has none, using that class's factory, or
        // NonCacheDataManager when no factory is registered or it returns null.
        val currentDataManager = eventDataManagerMap[configuration.kClass]
        if (currentDataManager == null) {
            val manager = managerFactoryMap[configuration.kClass]?.getManager(configuration)
                ?: NonCacheDataManager()
            eventDataManagerMap[configuration.kClass] = manager
        }
    }

    /**
     * 未收到清算訊號時僅記錄訂閱資訊，否則在尚未送出時取得歷史資料
     */
    private fun checkOrFetchHistory(
        kClass: KClass<*>,
        configuration: SubscriptionConfiguration,
        param: IHistoryParam?
    ) {
        // The volatile flag is read once so both branches act on the same value.
        val hasReceivedSignal = receiveLiquidationSignal
        val processingSteps = param?.processingSteps ?: emptyList()
        val key = NoFilterKey(kClass, processingSteps)
        if (!hasReceivedSignal) {
            // Before the signal, the key is only recorded with hasSend false; an existing entry
            // keeps its earlier param, so a new param for the same key is not stored.
            noFilterSendStatusMap[key] = noFilterSendStatusMap[key]?.copy(hasSend = false)
                ?: NoFilterSendStatus(false, param)
            subscribedKeysMap.getOrPut(kClass) { ConcurrentHashMap.newKeySet<List<ProcessingStep>>() }.add(processingSteps)
        } else if (noFilterSendStatusMap[key]?.hasSend != true) {
            ensureDataManager(configuration)
            scheduleHistoryFetch(configuration = configuration, param = param, force = false)
            noFilterSendStatusMap[key] = NoFilterSendStatus(true, param)
            subscribedKeysMap.getOrPut(kClass) { ConcurrentHashMap.newKeySet<List<ProcessingStep>>() }.add(processingSteps)
        }
    }

    /**
     * 取得指定資料類別與參數的歷史訊息流
     */
    private fun getHistoryChannelEvent(
        kClass: KClass<*>,
        configuration: SubscriptionConfiguration.Additional,
        param: IHistoryParam?
    ): Flowable<ChannelEvent> {
        val processingSteps = param?.processingSteps ?: emptyList()
        val eventKey = EventFlowKey(configuration, processingSteps)
        // Each configuration and step list gets one flow, reused from historyEventMap until its
        // subscribers cancel; the first subscription runs checkOrFetchHistory.
        return historyEventMap.getOrPut(eventKey) {
            sharedHistoryChannelEvent
                .doOnSubscribe { checkOrFetchHistory(kClass, configuration, param) }
                .doOnCancel { historyEventMap.remove(EventFlowKey(configuration, processingSteps)) }
                .filter { event ->
                    redirectionHandler.belongsTo(event, RedirectParam.Addition(configuration, processingSteps))
                }
                // The data manager keeps the history, which getChannel hands to later subscribers.
                .doOnNext { event -> if (event is ChannelEvent.Message.History.Addition) eventDataManagerMap[kClass]?.isLatestData(event) }
                .map { event ->
                    when {
                        // Non-history events pass through unchanged, an empty history result emits
                        // nothing, and a non-empty one becomes a single Output whose items are
                        // parsed by the configuration's parser; the list, filter and first steps
                        // act as a filter plus map.
                        event !is ChannelEvent.Message.History.Addition -> listOf(event)
                        event.dataCollection.isEmpty() -> emptyList()
                        else -> listOf<ChannelEvent>(
                            ChannelEvent.Message.Output(kClass = kClass, collection = event.dataCollection.map { configuration.parser.parse(it) }, param = event.param)
                        )
                    }
                }
                .filter { events -> events.isNotEmpty() }
                .map { events -> events.first() }
                .share()
        }
    }

    /**
     * 當有訂閱者的行為進入 SubscriptionHandler
     */
    fun runWhenHasSubscribers(block: () -> Unit) {
        // Hands the block to doAfterHasSubscribers with the channel, history and WebSocket
        // processors, so when it runs depends on that base-class helper.
        doAfterHasSubscribers(
            processors = arrayOf(
                channelEventProcessor,
                historyEventProcessor,
                webSocketProvider.processor,
            ),
            block = block
        )
    }

    /**
     * 取得商品當下即時的歷史訊息
     * @param configuration 商品設定
     * @param param history param
     */
    suspend fun fetchHistory(
        configuration: SubscriptionConfiguration.Additional,
        param: IHistoryParam?
    ) {
        // Runs on the IO dispatcher and handles only Recover.All configurations; other recover
        // types return without emitting anything.
        withContext(ioDispatcher) {
            val isNeedToCache = configuration.cacheStrategy !is CacheStrategy.Non
            when (val recover = configuration.recover) {
                is Recover.All -> {
                    //取得歷史資料
                    val output = webImpl.getAll(
                        recoverColumns = recover.columns,
                        additionDataType = configuration.dataType,
                        processSteps = param?.processingSteps?.asRequestSteps() ?: emptyList()
                    ).getOrElse { error ->
                        historyEventProcessor.onNext(
                            ChannelEvent.Error(
                                kClass = configuration.kClass,
                                throwable = error
                            )
                        )
                        // On request failure an Error event for the class is emitted, and nothing
                        // is cached or emitted as history.
                        return@withContext
                    }
                    // NonCancellable lets the cache write finish even if the calling coroutine,
                    // such as a polling job, is cancelled meanwhile.
                    withContext(ioDispatcher + NonCancellable) {
                        val expiredTime = withContext(operatorDispatcher) {
                            cacheTimeCalculator.getExpiredTime(CalendarUtil.getTaiwanTime(), configuration.cacheStrategy)
                        }
                        // Empty results and the CacheStrategy.Non strategy skip both the strategy
                        // record and the cached data; the expiry comes from the cache strategy
                        // applied to Taiwan time.
                        if (output.isNotEmpty() && isNeedToCache) {
                            val saveSuffix = configuration.getSaveSuffix(param?.processingSteps ?: emptyList())
                            saveToLocalStrategy(expiredTime, saveSuffix, configuration.kClass, configuration.version)
                            saveToAdditionCache(
                                data = output,
                                saveSuffix = saveSuffix,
                                kClass = configuration.kClass,
                                expiredTime = expiredTime.timeInMillis,
                                dataVersion = configuration.version
                            )
                        }
                    }

                    // The history event is emitted even for an empty list; the per-key history
                    // flow drops empty ones.
                    historyEventProcessor.onNext(
                        ChannelEvent.Message.History.Addition(
                            kClass = configuration.kClass,
                            param = param,
                            dataCollection = output,
                        )
                    )
                }
                else -> Unit
            }
        }
    }

    /**
     * 定時取得附加資訊
     */
    fun scheduleHistoryFetch(
        configuration: SubscriptionConfiguration,
        param: IHistoryParam?,
        force: Boolean
    ) {
        // Only AllRecover with an Additional configuration does anything. Example: a
        // pollingInterval of 60000 with two processing steps starts a loop fetching every 60
        // seconds, while an interval of null or 0, or an empty step list, gives one
        // launchHistoryFetch.
        when (configuration.recoverType) {
            SubscriptionConfiguration.RecoverType.AllRecover -> {
                when (configuration) {
                    is SubscriptionConfiguration.Additional -> {
                        val pollingInterval = param?.pollingInterval
                        if (pollingInterval == null || pollingInterval == 0L) {
                            launchHistoryFetch(
                                configuration = configuration,
                                param = param,
                                force = force
                            )
                        } else {
                            val psList = param?.processingSteps
                            if (psList.isNullOrEmpty()) {
                                launchHistoryFetch(
                                    configuration = configuration,
                                    param = param,
                                    force = force
                                )
                            } else {
                                // Each polling round calls fetchHistory directly, so it always
                                // calls the web service and skips the cache check made in
                                // launchHistoryFetch.
                                val job = ioScope.launch {
                                    while (isActive) {
                                        fetchHistory(configuration = configuration, param = param)
                                        delay(pollingInterval)
                                    }
                                }
                                // put returns the job stored earlier under this key, which is
                                // cancelled so only one poller runs per class and step list.
                                pollingJobMap.put(PollingKey(configuration.kClass, psList), job)?.cancel()
                            }
                        }
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    fun launchHistoryFetch(
        configuration: SubscriptionConfiguration.Additional,
        param: IHistoryParam?,
        force: Boolean
    ) {
        ioScope.launch {
            val nowTime = CalendarUtil.getTaiwanTime()
            val saveSuffix = configuration.getSaveSuffix(param?.processingSteps?: emptyList())
            // Cached data is used only when checkCacheStrategy accepts the suffix at the current
            // time and force is false; force, as passed by refreshAdditionData, always goes to the
            // web service.
            if (checkCacheStrategy(saveSuffix, configuration, nowTime) && !force) {
                loadCachedHistory(configuration = configuration, param = param, nowTime = nowTime)
            } else {
                fetchHistory(configuration = configuration, param = param)
            }
        }
    }

    suspend fun loadCachedHistory(
        configuration: SubscriptionConfiguration.Additional,
        param: IHistoryParam?,
        nowTime: Calendar
    ) {
        withContext(ioDispatcher) {
            val saveSuffix = configuration.getSaveSuffix(param?.processingSteps?: emptyList())
            // Reads cached entries for the class's save type and suffix, passing the current time
            // and the configuration version to the DAO query.
            val cacheList = additionDao.getAll(
                saveType = getSaveType(configuration.kClass, saveSuffix),
                nowTime = nowTime.timeInMillis,
                dataVersion = configuration.version
            )
            val data = withContext(operatorDispatcher) {
                cacheList.map { entity -> entity.value }
            }
            // Emits the cached values as a history event, even when the list is empty.
            historyEventProcessor.onNext(
                ChannelEvent.Message.History.Addition(
                    kClass = configuration.kClass,
                    param = param,
                    dataCollection = data
                )
            )
        }
    }

    /**
     * 取得訂閱流
     */
    override fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>
    ): Flowable<ChannelEvent> {
        if (klass.isEmpty()) return Flowable.empty()
        val channels = klass.mapIndexed { index, kClass ->
            val param = params.getOrNull(index)?.firstOrNull()
            val eventDataManager = eventDataManagerMap[kClass]

            if (eventDataManager != null) {
                // Only Cache.Single entries for these processing steps are replayed, as one Output
                // emitted before the live flow.
                val cache =
                    eventDataManager.getAllCache(
                        AllKey(
                            param?.processingSteps ?: emptyList()
                        )
                    )
                    .filterIsInstance<Cache.Single>()
                    .map { cacheWrapper -> cacheWrapper.base }

                if (cache.isNotEmpty()) {
                    getHandlerEvent(kClass, param).startWith(
                        ChannelEvent.Message.Output(kClass = kClass, collection = cache, param = param)
                    )
                } else {
                    getHandlerEvent(kClass, param)
                }
            } else {
                getHandlerEvent(kClass, param)
            }
        }
        // A single channel is returned as is; several are merged, so their events interleave.
        return if (channels.size == 1) {
            channels.first()
        } else {
            Flowable.merge(channels)
        }
    }

    @VisibleForTesting
    fun SubscriptionConfiguration.Additional.getSaveSuffix(
        processingSteps: List<ProcessingStep>
    ): String {
        // Example: a Recover.All configuration gives "All" followed by the parser's JSON for the
        // step list, so different step lists map to different cache slots.
        return recover::class.simpleName + jsonParser.toJson(processingSteps)
    }

    /**
     * 取得訂閱流
     *
     * @param kClass 資料類別
     */
    private fun getHandlerEvent(kClass: KClass<*>, param: IHistoryParam?): Flowable<ChannelEvent> {
        // A class without an Additional configuration gets an empty flow.
        val configuration = kClassToConfigurationMap[kClass] as? SubscriptionConfiguration.Additional
            ?: return Flowable.empty()
        val eventKey = EventFlowKey(configuration, param?.processingSteps ?: emptyList())
        val saveSuffix = configuration.getSaveSuffix(param?.processingSteps ?: emptyList())
        // The flow per configuration and step list is cached in handlerEventMap and shared, so
        // later callers join it instead of issuing another history request.
        return handlerEventMap.getOrPut(eventKey) {
            Flowable.merge(channelEvent, getHistoryChannelEvent(kClass, configuration, param))
                .filter { redirectionHandler.belongsTo(it, RedirectParam.Addition(configuration, param?.processingSteps ?: emptyList())) }
                .doOnSubscribe {
                    // A new subscriber cancels any pending delayed teardown for this class and
                    // suffix before history is checked.
                    removeAndCancelDelayJob(kClass, saveSuffix)

                    doAfterHasSubscribers(
                        processors = arrayOf(channelEventProcessor),
                        block = { checkOrFetchHistory(kClass, configuration, param) }
                    )
                }
                .doOnCancel {
                    // Teardown runs through delayOnCancel; only when a polling job exists for
                    // these steps is it cancelled and its key marked unsent, so a later subscriber
                    // or signal schedules a new fetch.
                    delayOnCancel(kClass, saveSuffix) {
                        removeDisposable(kClass, saveSuffix)
                        pollingJobMap.remove(PollingKey(kClass, param?.processingSteps ?: emptyList()))?.let { job ->
                            job.cancel()
                            noFilterSendStatusMap.computeIfPresent(NoFilterKey(kClass, param?.processingSteps ?: emptyList())) { _, status -> status.copy(hasSend = false) }
                        }
                        handlerEventMap.remove(eventKey)
                    }
                }
                .share()
        }
    }

    override fun onReceiveClose() {
        // Clears the signal and marks every recorded key as unsent while keeping its param, so the
        // next signal subscription schedules fetches again.
        receiveLiquidationSignal = false
        noFilterSendStatusMap
            .mapValues {
                it.value.copy(
                    hasSend = false
                )
            }
            .apply {
                noFilterSendStatusMap.clear()
                noFilterSendStatusMap.putAll(this)
            }
    }

    override fun onReceiveSubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        subscription: ChannelEvent.Subscription.Subscribe.Success
    ) {
        if (sourceKClass == LiquidationSignal::class) {
            // Only a successful LiquidationSignal subscription enables fetching, and it replays
            // every processing-step list recorded for needKClass.
            receiveLiquidationSignal = true
            if (receiveLiquidationSignal) {
                kClassToConfigurationMap[needKClass]?.let { configuration ->
                    val subscribeList = subscribedKeysMap[needKClass]
                        ?.map { requestStep ->
                            Pair(
                                NoFilterKey(needKClass, requestStep),
                                noFilterSendStatusMap[NoFilterKey(
                                    needKClass,
                                    requestStep
                                )]
                            )
                        } ?: emptyList()
                    // Each status is read when the list is built, not when the deferred block
                    // runs; every unsent key gets its data manager, a fetch using its stored
                    // param, and is marked sent.
                    subscribeList.forEach { (key, noFilterSendStatus) ->
                        runWhenHasSubscribers {
                            if (noFilterSendStatus?.hasSend != true) {
                                ensureDataManager(configuration)
                                scheduleHistoryFetch(
                                    configuration = configuration,
                                    param = noFilterSendStatus?.param,
                                    force = false
                                )
                                noFilterSendStatusMap[key] = NoFilterSendStatus(true, noFilterSendStatus?.param)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onReceiveUnsubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        unSubscription: ChannelEvent.Subscription.Unsubscribe.Success
    ) {
        if (sourceKClass == LiquidationSignal::class) {
            // Same reset as onReceiveClose, but only when the unsubscribed source is
            // LiquidationSignal.
            receiveLiquidationSignal = false
            noFilterSendStatusMap
                .mapValues {
                    it.value.copy(
                        hasSend = false
                    )
                }
                .apply {
                    noFilterSendStatusMap.clear()
                    noFilterSendStatusMap.putAll(this)
                }
        }
    }

    override fun refreshAdditionData(configuration: SubscriptionConfiguration) {
        // Clears the data manager's data, then refetches for every recorded key that has a status;
        // with none, nothing is scheduled.
        eventDataManagerMap[configuration.kClass]?.onDataClear()
        val subSetting = subscribedKeysMap[configuration.kClass]?.mapNotNull { ps ->
            noFilterSendStatusMap[NoFilterKey(configuration.kClass, ps)]
        } ?: emptyList()
        if (subSetting.isEmpty()) return
        // Fetches run one after another, each after its own 30-second wait: three keys fetch at
        // about 30, 60 and 90 seconds. NonCancellable keeps the loop running if ioScope is
        // cancelled, and force skips the cache.
        ioScope.launch {
            withContext(NonCancellable) {
                subSetting.forEach { noFilterSendStatus ->
                    delay(TEMP_COMMODITY_DELAY_FETCH_WAIT_TIME)
                    ensureDataManager(configuration)
                    scheduleHistoryFetch(
                        configuration = configuration,
                        param = noFilterSendStatus.param,
                        force = true
                    )
                }
            }
        }
    }
}
