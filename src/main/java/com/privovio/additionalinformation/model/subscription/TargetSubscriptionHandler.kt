/*
 * Turns one shared websocket stream and on-demand history requests into event flows for each
 * real-time configuration. getChannel maps each requested class to its configuration, starts the
 * flow with cached values whose channel is already confirmed, and calls observeChannel.
 * observeChannel builds one shared flow per EventFlowKey; its first subscription merges the
 * real-time, status and history flows into channelEventProcessor. The status flow's first
 * subscription registers the requested values and sends subscribe requests, and each Subscription
 * confirmation then starts a history fetch whose result comes back through historyEventProcessor
 * and the history flow. Flows are kept in concurrent maps keyed by EventFlowKey and removed when
 * they are cancelled.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.ext.toChannelEvent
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.reactivestreams.Subscription
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * Extends CacheHandler, which supplies the shared streams, processors, maps and scopes used here.
 * managerFactoryMap picks a data manager for each class, and jsonParser decodes websocket messages
 * and encodes request ids.
 */
abstract class TargetSubscriptionHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    strategyDao: StrategyDao,
    additionDao: AdditionDao,
    private val managerFactoryMap: Map<KClass<*>, BaseDataManager.Factory>,
    private val jsonParser: JsonParser,
    operatorDispatcher: CoroutineDispatcher = Dispatchers.Default,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CacheHandler(
    webSocketProvider,
    webImpl,
    kClassToConfigurationMap,
    eventDataManagerMap,
    strategyDao,
    additionDao,
    operatorDispatcher,
    ioDispatcher
) {

    /**
     * Holds one status flow per EventFlowKey. The entry is removed, together with the real-time
     * entry for the same key, when that status flow is cancelled.
     */
    private val statusChannelEventMap by lazy { ConcurrentHashMap<EventFlowKey, Flowable<ChannelEvent>>() }

    /**
     * Holds real-time RawData flows per EventFlowKey. Entries are removed only by the status
     * flow's cancel handler.
     */
    private val realTimeChannelEventMap by lazy { ConcurrentHashMap<EventFlowKey, Flowable<ChannelEvent>>() }

    /**
     * Keeps only history events whose class has a data manager, whatever their configuration. The
     * result is shared, so every per-key history flow uses one upstream subscription.
     */
    private val historyEvent: Flowable<ChannelEvent> by lazy {
        historyChannelEvent
            .observeOn(Schedulers.computation())
            .map { event -> eventDataManagerMap.containsKey(event.kClass) to event }
            .filter { (isPass, _) -> isPass }
            .map { (_, event) -> event }
            .share()
    }

    private val redirectionHandler by lazy { RedirectionHandler() }

    /**
     * Installs a manager only when the class has none. The factory registered for the class is
     * asked first; a NonCacheDataManager is used when there is no factory or the factory returns
     * null.
     */
    private fun checkOrCreateEventDataManager(configuration: SubscriptionConfiguration) {
        eventDataManagerMap.getOrPut(configuration.kClass) {
            managerFactoryMap[configuration.kClass]?.getManager(configuration) ?: NonCacheDataManager()
        }
    }

    /**
     * Fetches history only for RealTime configurations that recover by TARGET; any other
     * combination does nothing. The request runs on ioScope, so the doOnNext callback that calls
     * this is not blocked.
     */
    private fun fetchHistory(configuration: SubscriptionConfiguration, param: String) {
        if (configuration.recoverType == Information.Recover.TARGET && configuration is SubscriptionConfiguration.RealTime) {
            ioScope.launch {
                fetchHistoryOnIo(configuration, param)
            }
        }
    }

    /**
     * Builds the history flow for a key once and stores it in historyEventMap; later calls with an
     * equal key get the same flow. Its filter reads subscribeValuesMap each time an event arrives,
     * so values added later are still matched.
     */
    private fun getHistoryChannelEvent(configuration: SubscriptionConfiguration.RealTime): Flowable<ChannelEvent> {
        val key = EventFlowKey(configuration)
        return historyEventMap.getOrPut(key) {
            historyEvent
                .filter { event ->
                    isEventBelongsTo(configuration, event)
                }
                .channelDebugLog("HistoryDebug") { event -> event.toString() }
                .share()
        }
    }

    /**
     * Parses every websocket message and keeps only RawData events that belong to the
     * configuration. Events are dropped while the class has no data manager, for example before
     * checkOrCreateEventDataManager has run.
     */
    private fun getRealTimeChannelEvent(configuration: SubscriptionConfiguration.RealTime): Flowable<ChannelEvent> {
        val key = EventFlowKey(configuration)
        return realTimeChannelEventMap.getOrPut(key) {
            webSocketEvent
                .observeOn(Schedulers.computation())
                .filter { it is WebSocketEvent.Message }
                .cast(WebSocketEvent.Message::class.java)
                .map { message -> message.toChannelEvent(jsonParser) }
                .filter { event ->
                    isEventBelongsTo(configuration, event)
                }
                .channelDebugLog("realTime") { event -> event.toString() }
                .filter { it is ChannelEvent.Message.RealTime.RawData }
                .cast(ChannelEvent.Message.RealTime.RawData::class.java)
                .map<Pair<Boolean, ChannelEvent>> { rawData ->
                    eventDataManagerMap.containsKey(configuration.kClass) to rawData
                }
                .filter { (isPass, _) -> isPass }
                .map { (_, event) -> event }
                .share()
        }
    }

    /**
     * Emits only Subscription events; other event types reach only the debug log. The params
     * passed when a key's flow is first created are the ones onSubscribe receives, because later
     * calls reuse the stored flow.
     */
    private fun getStatusChannelEvent(
        configuration: SubscriptionConfiguration.RealTime,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        val key = EventFlowKey(configuration)
        return statusChannelEventMap.getOrPut(key) {
            webSocketEvent
                .observeOn(Schedulers.computation())
                .filter { it is WebSocketEvent.Message }
                .cast(WebSocketEvent.Message::class.java)
                .map { message -> message.toChannelEvent(jsonParser) }
                .filter { event ->
                    isEventBelongsTo(configuration, event)
                }
                .channelDebugLog("status") { event -> event.toString() }
                .doOnSubscribe { onSubscribe(configuration, params) }
                .doOnCancel {
                    // Cancelling the status flow also drops the real-time entry, so the next start
                    // builds both flows again.
                    statusChannelEventMap.remove(key)
                    realTimeChannelEventMap.remove(key)
                }
                .doOnNext { event ->
                    if (event is ChannelEvent.Subscription) {
                        // Each Subscription event starts one history request for every value
                        // registered for the configuration, so N values give N fetches per
                        // confirmation.
                        subscribeValuesMap[configuration]?.forEach { value -> fetchHistory(configuration, value) }
                    }
                }
                .filter { it is ChannelEvent.Subscription }
                .share()
        }
    }

    /**
     * Returns true when any value subscribed for the configuration lets redirectionHandler accept
     * the event; with no values registered, every event is rejected. Each check passes the full
     * value set plus the providerId of one value. That id is known only once the value's channel
     * is Subscribed; DoingSubscribe, Unsubscribe or a missing channel give null.
     */
    private fun isEventBelongsTo(configuration: SubscriptionConfiguration.RealTime, event: ChannelEvent): Boolean {
        val subscribeValues = subscribeValuesMap[configuration] ?: return false
        return subscribeValues
            .map { value ->
                SubscriptionKey(configuration.subscribeChannel, value)
            }.any { subscriptionKey ->
                val providerId = when (val state = subscribeChannelMap[subscriptionKey]?.subscribeState) {
                    is SubscribeState.DoingSubscribe,
                    is SubscribeState.Unsubscribe,
                    null -> null
                    is SubscribeState.Subscribed -> state.providerId
                }
                redirectionHandler.belongsTo(
                    event,
                    RedirectParam.RealTime(configuration, subscribeValues, providerId)
                )
            }
    }

    /**
     * Records the values first, so isEventBelongsTo can match replies to them. When connected, a
     * new key gets a channel holding the state from sendAndGetState, and a key in Unsubscribe is
     * sent again. Keys in DoingSubscribe or Subscribed are left alone, so they are not sent twice.
     * When disconnected, every key ends in Unsubscribe, holding its param string.
     */
    private fun onSubscribe(configuration: SubscriptionConfiguration.RealTime, params: Array<IHistoryParam>) {
        val subscriptionPairs = params.map { param ->
            SubscriptionKey(configuration.subscribeChannel, param.getParam(Api.WebSocket)) to param
        }
        val values = subscriptionPairs.map { (subscriptionKey, _) -> subscriptionKey.value }
        // Values accumulate: a set holding {a, b} plus values [b, c] becomes {a, b, c}. Nothing
        // here removes values.
        subscribeValuesMap[configuration] =
            subscribeValuesMap[configuration]?.plus(values) ?: setOf(*values.toTypedArray())
        if (webSocketProvider.state.isConnected) {
            subscriptionPairs.forEach { (subscriptionKey, param) ->
                val channel = subscribeChannelMap[subscriptionKey]
                if (channel == null) {
                    subscribeChannelMap[subscriptionKey] =
                        SubscribeChannel(subscriptionKey.base, sendAndGetState(subscriptionKey, param))
                } else if (channel.subscribeState is SubscribeState.Unsubscribe) {
                    subscribeChannelMap[subscriptionKey] =
                        channel.copy(subscribeState = sendAndGetState(subscriptionKey, param))
                }
            }
        } else {
            subscriptionPairs.forEach { (subscriptionKey, param) ->
                val channel = subscribeChannelMap[subscriptionKey]
                val paramString = param.getParam(Api.WebSocket)
                if (channel == null) {
                    subscribeChannelMap[subscriptionKey] =
                        SubscribeChannel(subscriptionKey.base, SubscribeState.Unsubscribe(paramString))
                } else if (channel.subscribeState !is SubscribeState.Unsubscribe) {
                    subscribeChannelMap[subscriptionKey] =
                        SubscribeChannel(subscriptionKey.base, SubscribeState.Unsubscribe(paramString))
                }
            }
        }
    }

    /**
     * Requests one id per call, since ids is the JSON form of a one-element list. A failure is
     * sent to historyEventProcessor as an Error for the class. A success is cached when the
     * strategy allows it and then emitted as a History.RealTime message.
     */
    suspend fun fetchHistoryOnIo(configuration: SubscriptionConfiguration.RealTime, param: String) {
        withContext(ioDispatcher) {
            val result = webImpl.getTarget(
                type = configuration.dataType,
                columnNames = configuration.subscribeChannel.columnNames,
                subscriptionPath = configuration.subscribeChannel.keyNamePath,
                ids = jsonParser.toJson(listOf(param)),
                processSteps = listOf()
            )
            when {
                result.isFailure -> {
                    // isFailure guarantees that exceptionOrNull is non-null, so the !! here cannot
                    // throw.
                    historyEventProcessor.onNext(
                        ChannelEvent.Error(
                            configuration.kClass,
                            result.exceptionOrNull()!!
                        )
                    )
                }
                else -> {
                    val parsedJsonList = result.getOrThrow()
                    // NonCancellable lets the strategy and cache writes finish even if the
                    // launching scope is cancelled during them. The history event below is emitted
                    // only after both writes.
                    withContext(ioDispatcher + NonCancellable) {
                        if (configuration.cacheStrategy != CacheStrategy.Non) {
                            // Computes the expiry on operatorDispatcher from
                            // CalendarUtil.taiwanTime and the configuration's cache strategy. Its
                            // millis also stamp the cache entry.
                            val expiredTime = withContext(operatorDispatcher) {
                                cacheTimeCalculator.getExpiredTime(
                                    CalendarUtil.taiwanTime,
                                    configuration.cacheStrategy
                                )
                            }
                            // Joins the channel class's simple name and the id; for example, class
                            // Foo and id abc give Fooabc. If simpleName is null, as for an
                            // anonymous class, Kotlin's nullable plus gives nullabc.
                            val saveKey = configuration.subscribeChannel::class.simpleName + param
                            saveToLocalStrategy(
                                expiredTime,
                                saveKey,
                                configuration.kClass,
                                configuration.version
                            )
                            saveToAdditionCache(
                                parsedJsonList,
                                saveKey,
                                configuration.kClass,
                                expiredTime.timeInMillis,
                                configuration.version
                            )
                        }
                    }
                    historyEventProcessor.onNext(
                        ChannelEvent.Message.History.RealTime(
                            configuration.kClass,
                            parsedJsonList
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns the per-key shared flow, narrowed to this call's targets. The first subscription
     * cancels any pending delayed teardown for the class. Once channelEventProcessor has
     * subscribers, it ensures a data manager and pipes the merged real-time, status and history
     * flows into channelEventProcessor under the class's disposable. Cancellation schedules
     * removal of that disposable and of the map entry through delayOnCancel.
     */
    private fun observeChannel(
        configuration: SubscriptionConfiguration.RealTime,
        params: Array<IHistoryParam>,
        hasAllNeedCacheData: Boolean
    ): Flowable<ChannelEvent> {
        // Becomes true only inside getOrPut's lambda, that is, only when this call created the
        // flow.
        var isNewChannel = false
        val key = EventFlowKey(configuration)
        val flowable = handlerEventMap.getOrPut(key) {
            val eventFlow = channelEvent
                .filter { data ->
                    isEventBelongsTo(configuration, data)
                }
                .doOnSubscribe(object : Consumer<Subscription> {
                    override fun accept(t: Subscription) {
                        removeAndCancelDelayJob(configuration.kClass)
                        doAfterHasSubscribers(arrayOf(channelEventProcessor)) {
                            checkOrCreateEventDataManager(configuration)
                            addDisposable(
                                configuration.kClass,
                                Flowable.merge(
                                    getRealTimeChannelEvent(configuration),
                                    getStatusChannelEvent(configuration, params),
                                    getHistoryChannelEvent(configuration)
                                ).subscribe { event -> channelEventProcessor.onNext(event) }
                            )
                        }
                    }
                })
                .doOnCancel {
                    delayOnCancel(configuration.kClass) {
                        removeDisposable(configuration.kClass)
                        handlerEventMap.remove(key)
                    }
                }
                .share()
            isNewChannel = true
            eventFlow
        }

        // On an existing channel the shared status flow is already subscribed, so its
        // doOnSubscribe does not run for this caller. Values not fully served from cache are
        // therefore registered and subscribed here. A new channel does this through the status
        // flow itself.
        if (!isNewChannel && !hasAllNeedCacheData) {
            doAfterHasSubscribers(
                arrayOf(channelEventProcessor, historyEventProcessor, webSocketProvider.processor)
            ) {
                onSubscribe(configuration, params)
            }
        }

        // targets narrow Output collections, and subscriptionValues limit Subscription events to
        // this call's own values.
        val targets = params.map(IHistoryParam::target).distinct()
        val subscriptionValues = params.map { param -> param.getParam(Api.WebSocket) }.toSet()

        // Suppose an Output has three items and one matches a target: it is re-emitted with that
        // one item. If none match, it is dropped; if all match, or the collection is empty, it
        // passes unchanged. Non-Output events other than Subscription always pass.
        return flowable.map { input ->
            if (input !is ChannelEvent.Message.Output) {
                if (input is ChannelEvent.Subscription) {
                    return@map redirectionHandler.belongsTo(
                        input,
                        RedirectParam.RealTime(configuration, subscriptionValues)
                    ) to input
                }
                return@map true to input
            }
            // Maps each item to its target with the configuration's targetFinder and keeps it when
            // that target equals any requested target.
            val filterData = input.collection.filter { base -> targets.any { it == configuration.targetFinder.getTarget(base) } }
            val diff = input.collection.minus(filterData)
            if (diff.isNotEmpty()) {
                if (filterData.isNotEmpty()) {
                    return@map true to input.copy(collection = filterData)
                }
                return@map false to input
            }
            true to input
        }.filter { (isPass, _) -> isPass }.map { (_, event) -> event }
    }

    /**
     * params[i] holds the params for klass[i], so params needs at least klass.size entries. A
     * class with no configuration, a non-RealTime configuration, or LiquidationSignal gives an
     * empty flow. A single class returns its flow directly; several flows are merged.
     */
    override fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>
    ): Flowable<ChannelEvent> {
        if (klass.isEmpty()) {
            return Flowable.empty()
        }

        val result: List<Flowable<ChannelEvent>> = klass
            .mapIndexed { index, it ->
                when (val configuration: SubscriptionConfiguration? = kClassToConfigurationMap[it]) {
                    is SubscriptionConfiguration.RealTime -> {
                        val paramArray: Array<IHistoryParam> = params[index]
                        if (it == LiquidationSignal::class) {
                            Flowable.empty()
                        } else {
                            val manager = eventDataManagerMap[it]
                            if (manager != null) {
                                // Replays only params whose latest cache is a Single and whose
                                // channel is already Subscribed. For example, three params with
                                // two such caches give two start events and hasAllNeedCacheData
                                // false. That lets observeChannel run onSubscribe again on an
                                // existing channel.
                                val cacheArray = paramArray.mapNotNull { param ->
                                    when (val cache = manager.getLatestCache(TargetKey(param))) {
                                        is Cache.Single -> {
                                            val subscriptionKey = SubscriptionKey(configuration.subscribeChannel, param.getParam(Api.WebSocket))
                                            val state = subscribeChannelMap[subscriptionKey]
                                            if (state?.subscribeState is SubscribeState.Subscribed) {
                                                ChannelEvent.Message.Output(configuration.kClass, listOf(cache.base))
                                            } else {
                                                null
                                            }
                                        }
                                        else -> {
                                            null
                                        }
                                    }
                                }.toTypedArray<ChannelEvent>()

                                // startWithArray emits the cached Output events before any live
                                // event.
                                observeChannel(
                                    configuration,
                                    paramArray,
                                    hasAllNeedCacheData = cacheArray.size == paramArray.size
                                ).startWithArray(*cacheArray)
                            } else {
                                // Without a manager there is no cache to replay, so the channel is
                                // always treated as missing data.
                                observeChannel(
                                    configuration,
                                    paramArray,
                                    hasAllNeedCacheData = false
                                )
                            }
                        }
                    }
                    else -> {
                        Flowable.empty()
                    }
                }
            }
        return if (result.size == 1) {
            result.first()
        } else {
            Flowable.merge(result)
        }
    }

    /**
     * Clears the cached data of the class's manager, if there is one. LiquidationSignal is
     * skipped, in line with getChannel, which never builds a flow for it.
     */
    override fun refreshAdditionData(configuration: SubscriptionConfiguration) {
        if (configuration.kClass == LiquidationSignal::class) {
            return
        }
        eventDataManagerMap[configuration.kClass]?.onDataClear()
    }
}
