/*
 * Turns requests for one or more configured real-time types into Flowable streams of ChannelEvent.
 * getChannel builds one shared stream per EventFlowKey and stores it for reuse. When that stream
 * is first subscribed, it merges three per-configuration sources into channelEventProcessor:
 * web-socket subscription status, parsed real-time data and history results. It then filters the
 * merged events down to the caller's targets and values. onSubscribe records requested values in
 * subscribeValuesMap and a per-key state in subscribeChannelMap. A later Subscribe status event
 * starts requestHistory, which fetches history, caches it unless the strategy is Non, and pushes
 * it into historyEventProcessor.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.NonCacheDataManager
import com.privovio.additionalinformation.model.datamanager.TargetKey
import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.model.local.AdditionDao
import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.local.StrategyDao
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.additionalinformation.util.CalendarUtil
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * Both getChannel overrides and refreshAdditionData are final here. managerFactoryMap decides
 * which BaseDataManager each kClass receives, falling back to NonCacheDataManager when no factory
 * is registered.
 */
abstract class MultipleSubscriptionHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    strategyDao: StrategyDao,
    additionDao: AdditionDao,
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
     * Holds one shared status stream per EventFlowKey. An entry is removed when its stream loses
     * its last subscriber, so the next request builds a fresh one.
     */
    private val statusChannelEventMap by lazy {
        ConcurrentHashMap<EventFlowKey, Flowable<ChannelEvent>>()
    }

    /**
     * Entries are added by getRealTimeChannelEvent and never removed in this class, so a key keeps
     * reusing its first parsed stream.
     */
    private val realTimeChannelEventMap by lazy {
        ConcurrentHashMap<EventFlowKey, Flowable<ChannelEvent>>()
    }

    /**
     * A single shared history stream for all configurations. History.RealTime events whose kClass
     * has no data manager in eventDataManagerMap are dropped; every other event passes unchanged.
     */
    private val historyEvent: Flowable<ChannelEvent> by lazy {
        historyChannelEvent.observeOn(Schedulers.computation())
            .map { event ->
                when (event) {
                    is ChannelEvent.Message.History.RealTime -> eventDataManagerMap.containsKey(event.kClass) to event
                    else -> true to event
                }
            }
            .filter { (isValid, _) -> isValid }
            .map { (_, event) -> event }
            .share()
    }

    /**
     * Its belongsTo decides event membership for every filter in this class, so all streams apply
     * the same routing rule.
     */
    private val redirectionHandler: RedirectionHandler by lazy {
        RedirectionHandler()
    }

    /**
     * getOrPut keeps an existing manager, so repeated status subscriptions for one kClass never
     * replace a manager or its cache.
     */
    private fun createEventDataManager(configuration: SubscriptionConfiguration) {
        eventDataManagerMap.getOrPut(configuration.kClass) {
            managerFactoryMap[configuration.kClass]?.getManager(configuration) ?: NonCacheDataManager()
        }
    }

    /**
     * History is fetched only for RealTime configurations whose recoverType is MULTIPLE; any other
     * recover type does nothing. The fetch is launched on ioScope so the status pipeline that
     * calls this is not blocked.
     */
    private fun fetchHistory(configuration: SubscriptionConfiguration, param: String) {
        when (configuration.recoverType) {
            Information.Recover.MULTIPLE -> {
                if (configuration is SubscriptionConfiguration.RealTime) {
                    ioScope.launch {
                        requestHistory(configuration, param)
                    }
                }
            }
            else -> Unit
        }
    }

    /**
     * Gives each EventFlowKey its own filtered, shared view of historyEvent, created once in
     * historyEventMap and reused afterwards.
     */
    private fun getHistoryChannelEvent(configuration: SubscriptionConfiguration.RealTime): Flowable<ChannelEvent> {
        val key = EventFlowKey(configuration)
        return historyEventMap.getOrPut(key) {
            val flowable = historyEvent
                .filter { event ->
                    isEventBelongsTo(configuration, event)
                }
            channelDebugLog(flowable, "HistoryDebug") { event -> event.toString() }
                .share()
        }
    }

    /**
     * Parses each web-socket message with this configuration and keeps only RawData that belongs
     * to it. Each RawData is converted into an Output holding the parsed collection.
     */
    private fun getRealTimeChannelEvent(configuration: SubscriptionConfiguration.RealTime): Flowable<ChannelEvent> {
        val key = EventFlowKey(configuration)
        return realTimeChannelEventMap.getOrPut(key) {
            val flowable = webSocketEvent
                .observeOn(Schedulers.computation())
                .filter { it is WebSocketEvent.Message }
                .cast(WebSocketEvent.Message::class.java)
                .map { message -> jsonParser.toChannelEvent(message, configuration) }
                .filter { event ->
                    isEventBelongsTo(configuration, event)
                }
            channelDebugLog(flowable, "realTime") { event -> event.toString() }
                .filter { it is ChannelEvent.Message.RealTime.RawData }
                .cast(ChannelEvent.Message.RealTime.RawData::class.java)
                .map { rawData ->
                    val collection = jsonParser.parse(rawData, configuration)
                    // Pairing with isNotEmpty lets the next filter drop empty parses, so a RawData
                    // that parses to zero items emits nothing.
                    collection.isNotEmpty() to ChannelEvent.Message.Output(configuration.kClass, collection)
                }
                .filter { (hasData, _) -> hasData }
                .map<ChannelEvent> { (_, event) -> event }
                .share()
        }
    }

    /**
     * Only Subscription events leave this stream; its other events are used for side effects only,
     * namely creating the data manager and starting history requests.
     */
    private fun getStatusChannelEvent(
        configuration: SubscriptionConfiguration.RealTime,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        val key = EventFlowKey(configuration)
        return statusChannelEventMap.getOrPut(key) {
            val flowable = webSocketEvent
                .observeOn(Schedulers.computation())
                .filter { it is WebSocketEvent.Message }
                .cast(WebSocketEvent.Message::class.java)
                .map { message -> jsonParser.toChannelEvent(message, configuration) }
                .filter { event ->
                    isEventBelongsTo(configuration, event)
                }
            channelDebugLog(flowable, "status") { event -> event.toString() }
                .doOnSubscribe {
                    // The manager is created when the stream is subscribed, before any status
                    // event arrives. historyEvent checks eventDataManagerMap, so history for this
                    // kClass depends on this step having run.
                    createEventDataManager(configuration)
                }
                .doOnCancel {
                    // Dropping the entry makes the next getStatusChannelEvent call build a new
                    // stream, whose doOnSubscribe will run again.
                    statusChannelEventMap.remove(key)
                }
                .doOnNext { event ->
                    // 訂閱成功後取得歷史資料
                    if (event is ChannelEvent.Subscription.Subscribe) {
                        // Each recorded value this Subscribe event belongs to triggers its own
                        // history request.
                        subscribeValuesMap[configuration].orEmpty().forEach { value ->
                            if (redirectionHandler.belongsTo(event, RedirectParam.RealTime(configuration, setOf(value)))) {
                                // For example, with recorded values {"A", "B"} and an event that
                                // belongs only to "A", a single history request is made, with
                                // param "A".
                                fetchHistory(configuration, value)
                            }
                        }
                    }
                }
                .filter { event -> event is ChannelEvent.Subscription }
                .share()
        }
    }

    /**
     * Forms the cache key suffix, so each channel type and param pair has its own cache rows. For
     * example, a channel class named Foo with param "X" gives "FooX".
     */
    private fun getSuffix(configuration: SubscriptionConfiguration.RealTime, param: String): String {
        return configuration.subscribeChannel::class.simpleName + param
    }

    /**
     * Returns true if the event belongs for any recorded value. Every check passes the whole value
     * set; only the providerId changes, and it is known only for keys in the Subscribed state.
     * When a configuration has no recorded values, any on an empty list returns false.
     */
    private fun isEventBelongsTo(configuration: SubscriptionConfiguration.RealTime, event: ChannelEvent): Boolean {
        val subscribeValues = subscribeValuesMap[configuration]
        return subscribeValues?.map {
            SubscriptionKey(configuration.subscribeChannel, it)
        }.orEmpty().any { subscriptionKey ->
            val channel = subscribeChannelMap[subscriptionKey]
            val providerId = when (val currentSubscribeState = channel?.subscribeState) {
                is SubscribeState.DoingSubscribe -> null
                is SubscribeState.Unsubscribe -> null
                null -> null
                is SubscribeState.Subscribed -> currentSubscribeState.providerId
            }
            redirectionHandler.belongsTo(
                event,
                RedirectParam.RealTime(configuration, subscribeValues, providerId)
            )
        }
    }

    /**
     * Records the requested values, then updates each key's channel state. While connected, a
     * subscription is sent only for keys that are new or in the Unsubscribe state; keys already
     * DoingSubscribe or Subscribed are left alone. While disconnected, every key is marked
     * Unsubscribe(value) without sending anything.
     */
    private fun onSubscribe(configuration: SubscriptionConfiguration.RealTime, params: Array<IHistoryParam>) {
        //訂閱清單
        val keys = params.map {
            SubscriptionKey(configuration.subscribeChannel, it.getParam(Api.WebSocket)) to it
        }
        val values = keys.map { (subscriptionKey, _) -> subscriptionKey.value }

        // Set union, so a value requested twice is recorded once, and values from earlier calls
        // are kept.
        subscribeValuesMap[configuration] = subscribeValuesMap[configuration]?.plus(values)
            ?: setOf(*values.toTypedArray())

        if (webSocketProvider.state.isConnected) {
            //連線中
            keys.forEach { (subscriptionKey, param) ->
                val subscribeChannel = subscribeChannelMap[subscriptionKey]
                // A brand-new key takes its state straight from sendAndGetState, which both sends
                // the request and supplies the state to store.
                if (subscribeChannel == null) {
                    //從未訂閱過
                    subscribeChannelMap[subscriptionKey] = SubscribeChannel(
                        configuration.subscribeChannel,
                        sendAndGetState(subscriptionKey, param)
                    )
                } else if (subscribeChannel.subscribeState is SubscribeState.Unsubscribe) {
                    //取消訂閱 -> 訂閱
                    subscribeChannelMap[subscriptionKey] = subscribeChannel.copy(
                        subscribeState = sendAndGetState(subscriptionKey, param)
                    )
                }
            }
        } else {
            //未連線
            keys.forEach { (subscriptionKey, param) ->
                val subscribeChannel = subscribeChannelMap[subscriptionKey]
                // The Unsubscribe state keeps the raw WebSocket param value that would have been
                // sent for this key.
                val value = param.getParam(Api.WebSocket)
                if (subscribeChannel == null) {
                    //從未訂閱過
                    subscribeChannelMap[subscriptionKey] = SubscribeChannel(
                        subscriptionKey.base,
                        SubscribeState.Unsubscribe(value)
                    )
                } else if (subscribeChannel.subscribeState !is SubscribeState.Unsubscribe) {
                    //訂閱 -> 取消訂閱
                    subscribeChannelMap[subscriptionKey] = SubscribeChannel(
                        subscriptionKey.base,
                        SubscribeState.Unsubscribe(value)
                    )
                }
            }
        }
    }

    /**
     * Fetches history for one param through webImpl.getMultiple. On failure it emits an Error
     * event and nothing else. On success it saves the data unless cacheStrategy is Non, then emits
     * History.RealTime with the list.
     */
    suspend fun requestHistory(configuration: SubscriptionConfiguration.RealTime, param: String) {
        withContext(operatorDispatcher) {
            val result = webImpl.getMultiple(
                configuration.dataType,
                configuration.subscribeChannel.columnNames,
                configuration.subscribeChannel.keyNamePath,
                param,
                emptyList()
            )
            // The early return leaves the whole withContext block, so a failed fetch never reaches
            // the cache or the History emission.
            val historyDataList = result.getOrElse {
                historyEventProcessor.onNext(ChannelEvent.Error(configuration.kClass, it))
                return@withContext
            }
            // NonCancellable lets the strategy row and cached data finish writing even if the
            // calling coroutine is cancelled partway through.
            val savedDataList = withContext(ioDispatcher + NonCancellable) {
                if (configuration.cacheStrategy == CacheStrategy.Non) {
                    return@withContext historyDataList
                }
                // The expiry is computed from Taiwan time according to cacheStrategy. The same
                // instant is used for the strategy row and, as millis, for the cached data, so
                // both expire together.
                val expiredTime = withContext(operatorDispatcher) {
                    cacheTimeCalculator.getExpiredTime(CalendarUtil.taiwanTime, configuration.cacheStrategy)
                }
                val suffix = getSuffix(configuration, param)
                saveToLocalStrategy(expiredTime, suffix, configuration.kClass, configuration.version)
                saveToAdditionCache(
                    historyDataList,
                    suffix,
                    configuration.kClass,
                    expiredTime.timeInMillis,
                    configuration.version
                )
                historyDataList
            }
            historyEventProcessor.onNext(
                ChannelEvent.Message.History.RealTime(configuration.kClass, savedDataList)
            )
        }
    }

    /**
     * Returns one configuration's shared stream, narrowed to this call's params. hasAllNeedCache
     * tells whether the caller already holds a subscribed cache for every param.
     */
    fun getChannel(
        configuration: SubscriptionConfiguration.RealTime,
        params: Array<IHistoryParam>,
        hasAllNeedCache: Boolean
    ): Flowable<ChannelEvent> {
        // Set only inside getOrPut's lambda, so it is true only when this call created the stream
        // rather than reusing a stored one.
        var trulyNewFlowable = false
        val key = EventFlowKey(configuration)
        val flowable = handlerEventMap.getOrPut(key) {
            trulyNewFlowable = true
            channelEvent.filter { event ->
                isEventBelongsTo(configuration, event)
            }.doOnSubscribe {
                // Each new subscription first calls removeAndCancelDelayJob for this kClass. The
                // three per-configuration sources are then merged into channelEventProcessor once
                // it has subscribers, and the result is registered as a disposable under kClass.
                removeAndCancelDelayJob(configuration.kClass)
                doAfterHasSubscribers(arrayOf<FlowableProcessor<*>>(channelEventProcessor)) {
                    addDisposable(
                        configuration.kClass,
                        Flowable.merge(
                            getStatusChannelEvent(configuration, params),
                            getRealTimeChannelEvent(configuration),
                            getHistoryChannelEvent(configuration)
                        ).subscribe { channelEventProcessor.onNext(it) }
                    )
                }
            }.doOnCancel {
                // Teardown goes through delayOnCancel. When it runs, it disposes the merged
                // sources and drops the map entry so the next call rebuilds the stream.
                delayOnCancel(configuration.kClass) {
                    removeDisposable(configuration.kClass)
                    handlerEventMap.remove(key)
                }
            }.share()
        }
        // onSubscribe runs unless this call created the stream and every param already had a
        // cache. It waits until all three processors have subscribers.
        if (trulyNewFlowable.not() || hasAllNeedCache.not()) {
            //需重新訂閱
            doAfterHasSubscribers(
                arrayOf<FlowableProcessor<*>>(
                    channelEventProcessor,
                    historyEventProcessor,
                    webSocketProvider.processor
                )
            ) {
                onSubscribe(configuration, params)
            }
        }
        // Targets and WebSocket param values from this call only, so two callers sharing one
        // stream each see just their own data.
        val targetSet = params.map(IHistoryParam::target).toSet()
        val paramKeys = params.map { it.getParam(Api.WebSocket) }.toSet()
        // An Output whose items all match a target passes unchanged. For example, with items
        // a(target T1) and b(target T2) and targetSet {T1}, a copy holding only a is emitted. If
        // no item matches, the event is dropped.
        return flowable.map { event ->
            when (event) {
                is ChannelEvent.Message.Output -> {
                    var remove = false
                    val collection = event.collection.mapNotNull { base ->
                        val target = configuration.targetFinder.getTarget(base)
                        if (targetSet.contains(target)) {
                            base
                        } else {
                            remove = true
                            null
                        }
                    }
                    when {
                        remove.not() -> true to event
                        collection.isNotEmpty() -> true to event.copy(collection = collection)
                        else -> false to event
                    }
                }
                is ChannelEvent.Subscription -> {
                    // Subscription events are checked against this call's param values only, with
                    // no providerId.
                    redirectionHandler.belongsTo(
                        event,
                        RedirectParam.RealTime(configuration, paramKeys)
                    ) to event
                }
                else -> {
                    true to event
                }
            }
        }.filter { (isBelong, _) -> isBelong }
            .map { (_, event) -> event }
    }

    /**
     * Builds one stream per kClass, using params[index] as that type's params. It returns empty
     * for an empty array, for types without a RealTime configuration, and for LiquidationSignal.
     */
    final override fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>
    ): Flowable<ChannelEvent> {
        // An empty request returns a stream that completes at once, without creating any
        // subscription.
        if (klass.isEmpty()) return Flowable.empty()

        val channelEvents: List<Flowable<ChannelEvent>> = klass.mapIndexed { index, kClass ->
            val time = kClassToConfigurationMap[kClass] as? SubscriptionConfiguration.RealTime
            if (time != null) {
                val p = params[index]
                when (kClass) {
                    LiquidationSignal::class -> {
                        Flowable.empty<ChannelEvent>()
                    }

                    else -> {
                        eventDataManagerMap[kClass]?.let { eventDataManager ->
                            p.mapNotNull {
                                // A cached value becomes a start-up Output only when it is a
                                // Multiple cache and its channel key is currently Subscribed.
                                val latestCache = eventDataManager.getLatestCache(TargetKey(it))
                                when (latestCache) {
                                    is Cache.Multiple -> {
                                        //有訂閱才需排出事件
                                        val key = SubscriptionKey(
                                            time.subscribeChannel,
                                            it.getParam(Api.WebSocket)
                                        )
                                        val channel = subscribeChannelMap[key]
                                        when (channel?.subscribeState) {
                                            is SubscribeState.Subscribed -> {
                                                ChannelEvent.Message.Output(kClass, latestCache.bases)
                                            }
                                            else -> {
                                                null
                                            }
                                        }
                                    }
                                    else -> {
                                        null
                                    }
                                }
                            }.toTypedArray().let {

                                // hasAllNeedCache is true only when every param produced a cached
                                // Output. For example, with 3 params and 2 usable caches it is
                                // false, so onSubscribe runs.
                                val channelEvent = getChannel(time, p, it.size == p.size)

                                if (it.isEmpty()) {
                                    channelEvent
                                } else {
                                    // Cached Output events are emitted before any live event, so
                                    // subscribers see current data at once.
                                    channelEvent.startWithArray(
                                        *it
                                    )
                                }
                            }
                        }
                            ?: getChannel(time, p, false)
                    }
                }
            } else {
                Flowable.empty<ChannelEvent>()
            }
        }
        // A single stream is returned as is, without a merge wrapper.
        return if (channelEvents.size == 1) {
            channelEvents.first()
        } else {
            Flowable.merge(channelEvents)
        }
    }

    /**
     * LiquidationSignal is skipped. For other types the existing manager's data is cleared; if
     * there is no manager, nothing happens.
     */
    final override fun refreshAdditionData(configuration: SubscriptionConfiguration) {
        if (configuration.kClass == LiquidationSignal::class) return
        eventDataManagerMap[configuration.kClass]?.onDataClear()
    }
}
