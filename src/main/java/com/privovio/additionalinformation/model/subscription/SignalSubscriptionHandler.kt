/*
 * Combines real-time signal subscriptions for each event class into one ChannelEvent stream, built
 * from WebSocket messages, cached outputs and fetched signal history. getChannel finds the
 * real-time configuration for each class, puts cached outputs that are still subscribed first, and
 * calls subscribeRealTime, which keeps one shared flow per configuration key in handlerEventMap.
 * On first subscription that flow merges a status flow, a real-time flow and a history flow into
 * channelEventProcessor. The status flow sends subscriptions through onSubscribe, and each
 * subscription confirmation starts fetchSignalHistory, which caches the response and pushes it
 * into historyEventProcessor. subscribeValuesMap and subscribeChannelMap decide which events
 * belong to which configuration.
 */
package com.privovio.additionalinformation.model.subscription

import androidx.annotation.VisibleForTesting
import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.ISignalParser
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
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.reactivestreams.Subscription

/**
 * Subclasses supply signalParserMap. Every other collaborator goes to CacheHandler, except
 * managerFactoryMap and jsonParser, which are kept here.
 */
abstract class SignalSubscriptionHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    strategyDao: StrategyDao,
    additionDao: AdditionDao,
    managerFactoryMap: Map<KClass<*>, BaseDataManager.Factory>,
    private val jsonParser: JsonParser,
    operatorDispatcher: CoroutineDispatcher = Dispatchers.Default,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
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
     * Factories keyed by event class. createEventDataManager consults them only when no manager is
     * registered yet for that class.
     */
    private val factories: Map<KClass<*>, BaseDataManager.Factory> = managerFactoryMap

    /**
     * Holds one status flow per configuration key. Its doOnCancel removes the entry, so the next
     * call builds a fresh flow and its subscribe hook runs again.
     */
    private val statusChannelEventMap by lazy {
        ConcurrentHashMap<EventFlowKey, Flowable<ChannelEvent>>()
    }

    /**
     * Holds one real-time flow per configuration key. Entries stay here after cancellation, so
     * later subscriptions reuse the same shared flow.
     */
    private val realTimeChannelEventMap by lazy {
        ConcurrentHashMap<EventFlowKey, Flowable<ChannelEvent>>()
    }

    /**
     * Shared by every configuration. It drops history events whose class has no data manager at
     * the moment the event arrives, and getHistoryChannelEvent narrows it per configuration.
     */
    private val historyEvent by lazy {
        historyChannelEvent.observeOn(Schedulers.computation())
            .map { event -> (eventDataManagerMap[event.kClass] != null) to event }
            .filter { (isValid, _) -> isValid }
            .map { (_, event) -> event }
            .share()
    }

    /**
     * Created on first access through the shared factory instance. Its invoke builds a new
     * RedirectionHandler, so each handler object gets its own.
     */
    private val redirectionHandler by lazy(RedirectionHandlerFactory.instance)

    /**
     * Keeps an existing manager. Otherwise it falls back to NonCacheDataManager when there is no
     * factory or the factory returns null. Real-time and history events are dropped for classes
     * without a manager, which is why the subscribe hook calls this before it subscribes the
     * merged flows.
     */
    private fun createEventDataManager(configuration: SubscriptionConfiguration) {
        eventDataManagerMap.getOrPut(configuration.kClass) {
            factories[configuration.kClass]?.getManager(configuration) ?: NonCacheDataManager()
        }
    }

    /**
     * Only SIGNAL recovery on a RealTime configuration starts a history fetch, and that fetch is
     * launched on ioScope, away from the stream thread. Every other recover type does nothing.
     */
    private fun fetchHistory(configuration: SubscriptionConfiguration, params: Array<String>) {
        when (configuration.recoverType) {
            Information.Recover.SIGNAL -> {
                if (configuration is SubscriptionConfiguration.RealTime) {
                    ioScope.launch {
                        fetchSignalHistory(configuration, params)
                    }
                }
            }
            Information.Recover.NON,
            Information.Recover.ALL,
            Information.Recover.TARGET,
            Information.Recover.MULTIPLE,
            Information.Recover.OtherQuery,
            Information.Recover.HISTORY -> Unit
        }
    }

    /**
     * Caches one history flow per configuration key. It keeps only the events that
     * isEventBelongsTo accepts against the values recorded when each event arrives.
     */
    private fun getHistoryChannelEvent(configuration: SubscriptionConfiguration.RealTime): Flowable<ChannelEvent> {
        return historyEventMap.getOrPut(EventFlowKey(configuration)) {
            historyEvent
                .filter { event ->
                    isEventBelongsTo(configuration, event)
                }
                .channelDebugLog("HistoryDebug") { it.toString() }
                .share()
        } as Flowable<ChannelEvent>
    }

    /**
     * Decodes each WebSocket message with jsonParser separately in every configuration's flow. It
     * keeps raw real-time data for this configuration's subscribed values, and drops it while the
     * class has no data manager.
     */
    private fun getRealTimeChannelEvent(configuration: SubscriptionConfiguration.RealTime): Flowable<ChannelEvent> {
        return realTimeChannelEventMap.getOrPut(EventFlowKey(configuration)) {
            webSocketEvent
                .observeOn(Schedulers.computation())
                .filter { it is WebSocketEvent.Message }
                .cast(WebSocketEvent.Message::class.java)
                .map<ChannelEvent> { message ->
                    message.toChannelEvent(jsonParser)
                }
                .channelDebugLog("realTime") { it.toString() }
                .filter { it is ChannelEvent.Message.RealTime.RawData }
                .cast(ChannelEvent.Message.RealTime.RawData::class.java)
                .filter { rawData -> isEventBelongsTo(configuration, rawData) }
                .map { rawData -> (eventDataManagerMap[configuration.kClass] != null) to rawData }
                .filter { (isValid, _) -> isValid }
                .map<ChannelEvent> { (_, event) -> event }
                .share()
        }
    }

    private fun getStatusChannelEvent(
        configuration: SubscriptionConfiguration.RealTime,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        val key = EventFlowKey(configuration)
        return statusChannelEventMap.getOrPut(key) {
            // Only subscription events come out of this flow. Other decoded messages are checked
            // and then discarded after doOnNext. Subscribing sends the params through onSubscribe,
            // and cancelling removes the map entry.
            webSocketEvent
                .observeOn(Schedulers.computation())
                .filter { it is WebSocketEvent.Message }
                .cast(WebSocketEvent.Message::class.java)
                .map<ChannelEvent> { message ->
                    message.toChannelEvent(jsonParser)
                }
                .filter { event ->
                    isEventBelongsTo(configuration, event)
                }
                .channelDebugLog("status") { it.toString() }
                .doOnSubscribe { onSubscribe(configuration, params) }
                .doOnCancel { statusChannelEventMap.remove(key) }
                .doOnNext { event ->
                    if (event is ChannelEvent.Subscription) {
                        // Each subscription confirmation triggers a history fetch for the
                        // latest subscribed values of this configuration.
                        val latestValues = subscribeValuesMap[configuration]?.toTypedArray()
                            ?: params.map { it.getParam(Api.WebSocket) }.toTypedArray()
                        fetchHistory(configuration, latestValues)
                    }
                }
                .filter { it is ChannelEvent.Subscription }
                .share()
        }
    }

    /**
     * Returns false while no values are recorded for the configuration. Otherwise it tests the
     * event against one SubscriptionKey per recorded value, and returns true as soon as any key
     * matches. For example, with values {A, B} where A is Subscribed with provider p and B is
     * DoingSubscribe, A is checked with p and B with a null provider.
     */
    private fun isEventBelongsTo(
        configuration: SubscriptionConfiguration.RealTime,
        channelEvent: ChannelEvent
    ): Boolean {
        val latestSubscribed = subscribeValuesMap[configuration] ?: return false
        val latestSubscribedKey: List<SubscriptionKey> =
            latestSubscribed.map {
                SubscriptionKey(
                    base = configuration.subscribeChannel,
                    value = it
                )
            }
        return latestSubscribedKey.any { subscriptionKey ->
            redirectionHandler.belongsTo(
                channelEvent = channelEvent,
                param = RedirectParam.RealTime(
                    configuration = configuration,
                    valueSet = latestSubscribed,
                    providerId = when (val state = subscribeChannelMap[subscriptionKey]?.subscribeState) {
                        is SubscribeState.DoingSubscribe,
                        is SubscribeState.Unsubscribe,
                        null -> null

                        is SubscribeState.Subscribed -> state.providerId
                    }
                )
            )
        }
    }

    // Records the subscribed values and sends a subscription for each key when connected.
    private fun onSubscribe(
        configuration: SubscriptionConfiguration.RealTime,
        params: Array<IHistoryParam>
    ) {
        // Pairs each param's WebSocket value, as a SubscriptionKey under this configuration's
        // channel, with the original param. The original is needed later to send the subscription.
        val keyValuePairs = params.map {
            val key2 =
                SubscriptionKey(configuration.subscribeChannel, it.getParam(Api.WebSocket))
            key2 to it
        }
        val collection3 = keyValuePairs.map { it.first.value }
        val latestSubscribed = subscribeValuesMap[configuration]
        // Merges the new values into the recorded set. For example, recorded {A} plus params [B,
        // A] gives {A, B}, because the set drops duplicates. When nothing is recorded yet, the new
        // values alone are stored.
        val finalParam =
            latestSubscribed?.plus(collection3) ?: collection3.toSet()
        subscribeValuesMap[configuration] = finalParam
        // Sends only for keys that are missing or in Unsubscribe state. Keys already
        // DoingSubscribe or Subscribed are left untouched, so a repeated call does not send again.
        if (webSocketProvider.state.isConnected) {
            keyValuePairs.forEach { (key, origin) ->
                subscribeChannelMap[key]?.let { channel ->
                    if (channel.subscribeState is SubscribeState.Unsubscribe) {
                        subscribeChannelMap[key] = channel
                            .let { old -> old.copy(subscribeState = sendAndGetState(key, origin)) }
                    }
                } ?: run {
                    subscribeChannelMap[key] =
                        SubscribeChannel(key.base, sendAndGetState(key, origin))
                }
            }
        } else {
            // When disconnected, every key is marked Unsubscribe with its value. A later connected
            // call to onSubscribe then sends it, since that branch sends for Unsubscribe entries.
            keyValuePairs.forEach { (key, origin) ->
                subscribeChannelMap[key]?.let { channel ->
                    if (channel.subscribeState !is SubscribeState.Unsubscribe) {
                        subscribeChannelMap[key] =
                            SubscribeChannel(
                                key.base,
                                SubscribeState.Unsubscribe(origin.getParam(Api.WebSocket))
                            )
                    }
                } ?: run {
                    subscribeChannelMap[key] =
                        SubscribeChannel(
                            key.base,
                            SubscribeState.Unsubscribe(origin.getParam(Api.WebSocket))
                        )
                }
            }
        }
    }

    /**
     * A class whose configuration is missing or not RealTime gives an empty flow. params is
     * indexed in step with klass, so it must have at least as many entries. A single class returns
     * its flow directly, and several classes are merged.
     */
    final override fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>
    ): Flowable<ChannelEvent> {
        if (klass.isEmpty()) {
            return Flowable.empty()
        }
        val result = klass.withIndex().map { (index, kc) ->
            val configuration =
                kClassToConfigurationMap[kc] as? SubscriptionConfiguration.RealTime
            val flowable = if (configuration != null) {
                val param = params[index]
                val mgr =
                    eventDataManagerMap[kc] // Output created using unsubscribed parameters, which will not be sent.
                if (mgr != null) {
                    // Makes one Output per param whose latest cache is Cache.Multiple and whose
                    // channel is Subscribed. Any other param contributes nothing.
                    val outputs = param.mapNotNull {
                        val target = mgr.getLatestCache(TargetKey(it))
                        if (target is Cache.Multiple) {
                            val key2 =
                                SubscriptionKey(configuration.subscribeChannel, it.getParam(Api.WebSocket))
                            val value = subscribeChannelMap[key2]
                            // Prevent from sending fake data after it has unsubscribed.
                            if (value?.subscribeState is SubscribeState.Subscribed) {
                                ChannelEvent.Message.Output(kc, target.bases)
                            } else null
                        } else null
                    }.toTypedArray()
                    // hasAllNeedCache is true only when every param produced an output. For
                    // example, 3 params with 2 cached outputs give false, so subscribeRealTime
                    // subscribes the params itself.
                    val subscribeFlowable =
                        subscribeRealTime(configuration, param, outputs.size == param.size)
                    if (outputs.isNotEmpty()) {
                        // Cached outputs are emitted before any live event from the shared flow.
                        subscribeFlowable.startWithArray(*outputs)
                    } else subscribeFlowable
                } else {
                    // Without a manager no cache can exist, so the params are always subscribed.
                    subscribeRealTime(configuration, param, hasAllNeedCache = false)
                }
            } else {
                Flowable.empty()
            }
            flowable
        }
        return if (result.size == 1) result.first() else Flowable.merge(result)
    }

    /**
     * Joins the simple name of the subscribe channel's class with the params separated by
     * underscores, with no separator after the name. For example, a class named Foo with params
     * ["1", "2"] gives "Foo1_2". A class without a simple name contributes the text null.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getSuffix(
        configuration: SubscriptionConfiguration.RealTime,
        params: Array<String>
    ): String {
        return configuration.subscribeChannel::class.simpleName + params.joinToString("_")
    }

    /**
     * LiquidationSignal data is never cleared here. Any other class clears its manager's data if
     * it has one, and does nothing if it has none.
     */
    final override fun refreshAdditionData(configuration: SubscriptionConfiguration) {
        if (configuration.kClass == LiquidationSignal::class) {
            return
        }
        eventDataManagerMap[configuration.kClass]?.onDataClear()
    }

    /**
     * Calls getSignal for the values and pushes either an Error event or a History.RealTime event
     * into historyEventProcessor. On success it may first save the response locally.
     */
    suspend fun fetchSignalHistory(
        configuration: SubscriptionConfiguration.RealTime,
        params: Array<String>
    ) {
        withContext(ioDispatcher) {
            val historyResponseResult = webImpl.getSignal(params.toList())
            historyResponseResult.onFailure {
                historyEventProcessor.onNext(
                    ChannelEvent.Error(
                        configuration.kClass,
                        it
                    )
                )
            }.onSuccess { data ->
                withContext(ioDispatcher + NonCancellable) {
                    // This runs under NonCancellable, so cancelling the caller does not interrupt
                    // the save midway. Nothing is saved when the strategy is CacheStrategy.Non.
                    if (configuration.cacheStrategy != CacheStrategy.Non) {
                        // The expiry is computed on operatorDispatcher from the current Taiwan
                        // time and the configuration's strategy.
                        val calendar = withContext(operatorDispatcher) {
                            cacheTimeCalculator.getExpiredTime(
                                CalendarUtil.getTaiwanTime(),
                                configuration.cacheStrategy
                            )
                        }
                        // The same suffix keys both the strategy record and the cached data, so
                        // the two entries match up.
                        val suffix = getSuffix(configuration, params)
                        saveToLocalStrategy(
                            calendar,
                            suffix,
                            configuration.kClass,
                            configuration.version
                        )
                        saveToAdditionCache(
                            data,
                            suffix,
                            configuration.kClass,
                            calendar.timeInMillis,
                            configuration.version
                        )
                    }
                }
                val signalParser = signalParserMap[configuration.kClass]
                // Each response row is read as comm key at index 0, signal time at index 1, and
                // one isMeet flag per param from index 2 on. The row yields one value per param,
                // and a missing flag becomes "False". For example, params [A, B] and row [k, t,
                // "True"] give A with "True" and B with "False". Without a parser for the class,
                // the raw row is repeated per param.
                val mapped = data.map { raw ->
                    params.mapIndexed { index, subscriptionKey ->
                        signalParser?.generateSignalRawValue(
                            channelId = subscriptionKey,
                            commKey = raw[0],
                            isMeet = raw.getOrNull(index + 2) ?: "False",
                            signalTime = raw[1]
                        ) ?: raw
                    }
                }.flatten()
                historyEventProcessor.onNext(
                    ChannelEvent.Message.History.RealTime(configuration.kClass, mapped)
                )
            }
        }
    }

    /**
     * A function object used as the lazy initializer for redirectionHandler. The single companion
     * instance is shared, but each invocation builds a new handler.
     */
    private class RedirectionHandlerFactory : () -> RedirectionHandler {
        override fun invoke(): RedirectionHandler {
            return RedirectionHandler()
        }

        companion object {
            val instance = RedirectionHandlerFactory()
        }
    }

    /**
     * Returns this caller's view of the shared flow for the configuration key. Subscription events
     * and cached outputs are filtered to the params of this call, and any other event passes
     * through unchanged.
     */
    fun subscribeRealTime(
        configuration: SubscriptionConfiguration.RealTime,
        params: Array<IHistoryParam>,
        hasAllNeedCache: Boolean
    ): Flowable<ChannelEvent> {
        var isNew = false
        val key = EventFlowKey(configuration)
        // isNew turns true only when this call creates the shared flow. A reused flow keeps the
        // predicate and params of the call that created it.
        val any = handlerEventMap.getOrPut(key) {
            isNew = true
            channelEvent
                .filter(
                    BelongsToPredicate(
                        this,
                        configuration,
                        params,
                        key
                    )
                )
                .doOnSubscribe(object : Consumer<Subscription> {
                    // On subscription this cancels any delayed cleanup for the class through
                    // removeAndCancelDelayJob. It then creates the data manager and feeds the
                    // merged status, real-time and history flows into channelEventProcessor,
                    // keeping the disposable under the class.
                    override fun accept(t: Subscription) {
                        removeAndCancelDelayJob(configuration.kClass)
                        doAfterHasSubscribers(channelEventProcessor) {
                            createEventDataManager(configuration)
                            addDisposable(
                                configuration.kClass,
                                Flowable.merge(
                                    getStatusChannelEvent(configuration, params),
                                    getRealTimeChannelEvent(configuration),
                                    getHistoryChannelEvent(configuration)
                                ).subscribe { event -> channelEventProcessor.onNext(event) }
                            )
                        }
                    }
                })
                .doOnCancel(
                    CancelAction(this, configuration, params, key)
                ).share()
        }
        val sharedFlowable = any as Flowable<ChannelEvent>
        // An existing flow, or one without every cache, subscribes the params itself.
        if (!isNew || hasAllNeedCache.not()) {
            // onSubscribe is deferred through doAfterHasSubscribers on the channel, history and
            // WebSocket processors.
            doAfterHasSubscribers(
                channelEventProcessor, historyEventProcessor,
                webSocketProvider.processor
            ) {
                onSubscribe(configuration, params)
            }
        }

        // These are only this call's values. The filtering below uses them rather than everything
        // recorded for the configuration, so callers sharing a flow see only their own values.
        val subscribedParams = params.map { it.getParam(Api.WebSocket) }.toSet()

        return sharedFlowable.map {
            when (it) {
                is ChannelEvent.Subscription -> {
                    // A subscription confirmation passes only if the redirection check matches the
                    // values of this call. No provider id is given for this check.
                    val isMeet = redirectionHandler.belongsTo(
                        channelEvent = it,
                        param = RedirectParam.RealTime(
                            configuration = configuration,
                            valueSet = subscribedParams
                        )
                    )
                    isMeet to it
                }

                is ChannelEvent.Message.Output -> {
                    // Drops each base whose target is not among this call's values. For example,
                    // bases [a, b] with targets x and y and subscribed {x} emit a copy holding
                    // [a]. If every base is dropped, the event is filtered out, and an unchanged
                    // collection passes as it is.
                    var hasRedirect = false
                    val collection = it.collection
                    val redirectedCollection = collection.mapNotNull { base ->
                        val target = configuration.targetFinder.getTarget(base)
                        if (subscribedParams.contains(target).not()) {
                            hasRedirect = true
                            null
                        } else {
                            base
                        }
                    }
                    if (hasRedirect) {
                        if (redirectedCollection.isNotEmpty()) {
                            true to it.copy(collection = redirectedCollection)
                        } else false to it
                    } else {
                        true to it
                    }
                }

                else -> {
                    true to it
                }
            }
        }.filter { (isMeet, _) -> isMeet }.map { (_, event) -> event }
    }

    /**
     * The filter for the shared flow. Every item is cast to ChannelEvent and checked with
     * isEventBelongsTo against the values recorded at the time of the test.
     */
    private class BelongsToPredicate(
        private val handler: SignalSubscriptionHandler,
        private val configuration: SubscriptionConfiguration.RealTime,
        private val params: Array<IHistoryParam>,
        private val key: EventFlowKey
    ) : Predicate<Any> {
        override fun test(t: Any): Boolean {
            val channelEvent = t as ChannelEvent
            return handler.isEventBelongsTo(configuration, channelEvent)
        }
    }

    private class CancelAction(
        private val handler: SignalSubscriptionHandler,
        private val configuration: SubscriptionConfiguration.RealTime,
        private val params: Array<IHistoryParam>,
        private val key: EventFlowKey
    ) : Action {
        /**
         * When the shared flow is cancelled, this schedules through delayOnCancel the removal of
         * the class's disposable and of the handlerEventMap entry. After that, the next
         * subscribeRealTime call builds a new flow.
         */
        override fun run() {
            handler.delayOnCancel(configuration.kClass) {
                handler.removeDisposable(configuration.kClass)
                handler.handlerEventMap.remove(key)
            }
        }
    }

    /**
     * Signal parsers by event class, used by fetchSignalHistory to turn response rows into signal
     * values. A class with no entry keeps its raw rows.
     */
    abstract val signalParserMap: Map<KClass<*>, ISignalParser>

}
