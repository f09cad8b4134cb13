/*
 * Delivers locally cached "additional" history for several record classes as shared Rx Flowable
 * streams, and fetches that history only after the liquidation-signal subscription and the
 * referenced real-time subscriptions for a parameter are confirmed. getChannel builds one stream
 * per requested class and prepends the latest in-memory cache to it. getAdditionalChannelEvent
 * shares one filtered stream per configuration and processing-step list. The subscribe,
 * unsubscribe and close callbacks keep receiveKeyMap and additionParamMap current: the first
 * records which references have arrived, the second whether each parameter's history was already
 * sent. checkOrFetchHistory and sendPendingAdditionParams then start fetchLocalCacheMultiple on
 * the IO scope, and it pushes the sorted results into historyEventProcessor.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.NonCacheDataManager
import com.privovio.additionalinformation.model.datamanager.ReferenceConverter
import com.privovio.additionalinformation.model.datamanager.TargetKey
import com.privovio.additionalinformation.model.local.AdditionDao
import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.local.StrategyDao
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * All constructor dependencies except the factory, reference, converter and subscriber maps are
 * passed straight to CacheHandler, which owns the processors, the event maps and the scopes used
 * here.
 */
internal abstract class MultipleCacheHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    strategyDao: StrategyDao,
    additionDao: AdditionDao,
    managerFactoryMap: Map<KClass<*>, BaseDataManager.Factory>,
    kClassToReferencesMap: Map<KClass<*>, List<KClass<*>>>,
    referenceConverterMap: Map<ReferenceConverter.Support, ReferenceConverter>,
    providerIdToSubscriberInfoMap: Map<Long, SubscriberInfo>,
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
     * Gate for every history fetch. It is set only by a LiquidationSignal subscribe success and
     * cleared by close or by that signal's unsubscribe. It is volatile because the callbacks and
     * the fetch paths may run on different threads.
     */
    @Volatile
    private var liquidationSubscribed: Boolean = false

    private val managerFactories: Map<KClass<*>, BaseDataManager.Factory> = managerFactoryMap
    private val referencesByKClass: Map<KClass<*>, List<KClass<*>>> = kClassToReferencesMap
    private val referenceConverters: Map<ReferenceConverter.Support, ReferenceConverter> = referenceConverterMap
    /**
     * Maps a provider id to the class and value it subscribed with. onReceiveUnsubscribe needs it
     * because an unsubscribe event carries only the provider id.
     */
    val providerIdToSubscriberInfoMap: Map<Long, SubscriberInfo> = providerIdToSubscriberInfoMap

    /**
     * Keeps only History.Addition events whose class already has a data manager; any other event
     * type yields a null manager and is dropped. Cancelling clears historyEventMap so that
     * per-configuration streams are rebuilt on top of a fresh upstream.
     */
    private val historyEventFlow: Flowable<ChannelEvent> by lazy {
        historyChannelEvent.observeOn(Schedulers.computation())
            .map { event ->
                val addition = event as? ChannelEvent.Message.History.Addition
                val manager = addition?.let { eventDataManagerMap[it.kClass] }
                (manager != null) to event
            }
            .filter { it.first }
            .map { it.second }
            .doOnCancel { historyEventMap.clear() }
            .share()
    }
    /**
     * Used as a concurrent set: only key presence matters, and each value is a placeholder Any().
     */
    private val receiveKeyMap by lazy { ConcurrentHashMap<MultipleReceiveKey, Any>() }
    /**
     * Keyed by record class and param key (see getParamKey). An entry holds the param and whether
     * its history was already requested.
     */
    private val additionParamMap by lazy { ConcurrentHashMap<Pair<KClass<*>, String>, AdditionSendStatus>() }
    private val redirectionHandler by lazy { RedirectionHandler() }

    // Lazy初始化，確保只在使用時才建立資料管理器
    private fun ensureDataManager(configuration: SubscriptionConfiguration) {
        if (eventDataManagerMap[configuration.kClass] == null) {
            val factory = managerFactories[configuration.kClass]
            val manager = factory?.getManager(configuration) ?: NonCacheDataManager()
            eventDataManagerMap[configuration.kClass] = manager
        }
    }

    /**
     * Rebuilt from a snapshot of the map on every read; identical keys from different classes
     * collapse into one.
     */
    private val additionParamKeys: Set<String>
        get() = additionParamMap.values.toList().map { getParamKey(it.param) }.toSet()

    // 清算訊號已訂閱時，只替參考來源皆已訂閱且尚未送出的參數補資料；否則先記錄為未送出
    private fun checkOrFetchHistory(configuration: SubscriptionConfiguration, params: Array<IHistoryParam>) {
        if (liquidationSubscribed) {
            val needSendParam = params.filter { param ->
                val key = configuration.kClass to getParamKey(param)
                val convertClass = referencesByKClass[configuration.kClass]

                // With no reference list, nothing is sent or recorded. If any non-liquidation
                // reference has not arrived for this key, the param is stored as unsent so
                // sendPendingAdditionParams can send it later. Example: references
                // [LiquidationSignal, A], key "X", and (kClass, A, "X") absent, so it is stored as
                // unsent and sent when A's subscribe for "X" succeeds. Otherwise only params not
                // yet sent pass.
                when {
                    convertClass == null -> false
                    convertClass.isNotEmpty() && convertClass.any {
                        it != LiquidationSignal::class && !receiveKeyMap.containsKey(
                            MultipleReceiveKey(configuration.kClass, it, key.second)
                        )
                    } -> {
                        additionParamMap[key] = AdditionSendStatus(false, param)
                        false
                    }
                    else -> (additionParamMap[key]?.hasSend != true)
                }
            }.toTypedArray()
            if (needSendParam.isEmpty()) return
            ensureDataManager(configuration)
            launchHistoryFetch(configuration, needSendParam, false)
            // The flags are set right after the coroutines are launched, so a repeated call skips
            // these params even while their fetch is still running.
            needSendParam.forEach {
                val paramKey = configuration.kClass to getParamKey(it)
                additionParamMap[paramKey] = AdditionSendStatus(true, it)
            }
        } else {
            // Before the liquidation signal is subscribed, every param is stored as unsent, which
            // overwrites any earlier sent flag.
            params.forEach {
                val paramKey = configuration.kClass to getParamKey(it)
                additionParamMap[paramKey] = AdditionSendStatus(false, it)
            }
        }
    }

    private fun getHistoryChannelEvent(
        configuration: SubscriptionConfiguration.Additional,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        // Only the first param's processing steps enter the key; an empty params array gives an
        // empty list.
        val processingSteps = params.firstOrNull()?.processingSteps ?: emptyList()
        val eventFlowKey = EventFlowKey(configuration, processingSteps)
        return historyEventMap.getOrPut(eventFlowKey) {
            historyEventFlow
                .doOnSubscribe {
                    // A new subscriber cancels any pending delayed cleanup for the class.
                    // Cancellation schedules that cleanup again through delayOnCancel.
                    removeAndCancelDelayJob(configuration.kClass)
                    runAfterSubscribers {
                        checkOrFetchHistory(configuration, params)
                    }
                }
                .doOnCancel {
                    delayOnCancel(configuration.kClass) {
                        removeDisposable(configuration.kClass)
                    }
                }
                .filter { redirectionHandler.belongsTo(it, RedirectParam.Addition(configuration)) }
                .share()
        }
    }

    private fun getReferenceChannelEvent(
        configuration: SubscriptionConfiguration,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        // Targets must be unique for a correct lookup: with duplicate targets, toMap keeps the
        // last param.
        val targetToParam = params.map { it.target to it }.toMap()
        val processingSteps = params.firstOrNull()?.processingSteps ?: emptyList()
        val eventFlowKey = EventFlowKey(configuration, processingSteps)
        // The first converter that returns a non-null result wins, in the iteration order of
        // referenceConverters. Events that no converter handles are dropped.
        return referenceEventMap.getOrPut(eventFlowKey) {
            val hasCache = configuration.cacheStrategy !is CacheStrategy.Non
            val reference = RedirectParam.Reference(configuration)
            referenceEvent
                .filter { redirectionHandler.belongsTo(it, reference) }
                .map { event ->
                    val output = referenceConverters.values.asSequence()
                        .mapNotNull { converter -> converter.convert(event, configuration, targetToParam, hasCache) }
                        .firstOrNull()
                    (output != null) to output
                }
                .filter { it.first }
                .map { it.second!! }
                .cast(ChannelEvent::class.java)
                .share()
        }
    }

    /**
     * Concatenates the recover type's simple class name with the Multiple form of the param. The
     * result is the converter id used to build the DAO save type.
     */
    private fun getSuffix(configuration: SubscriptionConfiguration.Additional, param: IHistoryParam): String =
        configuration.recover::class.simpleName + param.getParam(Api.Multiple)

    /**
     * The value entries are param keys. Only params recorded in additionParamMap for needKClass,
     * and not yet sent, are fetched.
     */
    private fun sendPendingAdditionParams(needKClass: KClass<*>, sourceKClass: KClass<*>, vararg value: String) {
        if (!liquidationSubscribed) return

        // 查找需要被訂閱的附加條件的 KClass
        val references = referencesByKClass[needKClass] ?: return
        // The source class must be one of needKClass's references. Beyond that, only
        // Additional.Normal configurations qualify.
        if (!references.contains(sourceKClass)) return

        val configuration = kClassToConfigurationMap[needKClass] as? SubscriptionConfiguration.Additional.Normal ?: return

        val filtered = value.mapNotNull {
            when (sourceKClass) {
                // For the liquidation source, a key qualifies only when every other reference has
                // already arrived for it. For any other source, a recorded status is enough.
                LiquidationSignal::class -> {
                    val filterKClass = references.filterNot { klass -> klass == LiquidationSignal::class }
                    val allReceived = filterKClass.all { klass ->
                        receiveKeyMap.containsKey(MultipleReceiveKey(needKClass, klass, it))
                    }
                    if (allReceived) {
                        additionParamMap[needKClass to it]?.let { status -> it to status }
                    } else {
                        null
                    }
                }
                else -> {
                    additionParamMap[needKClass to it]?.let { status -> it to status }
                }
            }
        }.filterNot { it.second.hasSend }

        if (filtered.isEmpty()) return
        // The fetch and the sent flags are deferred together, so params are marked sent only when
        // their fetch is actually launched.
        runAfterSubscribers {
            val params = filtered.map { it.second.param }.toTypedArray()
            ensureDataManager(configuration)
            launchHistoryFetch(configuration, params, false)
            filtered.forEach {
                additionParamMap[needKClass to it.first] = it.second.copy(hasSend = true)
            }
        }
    }

    /**
     * Runs block through doAfterHasSubscribers, which is given the channel, history, reference and
     * websocket processors.
     */
    private fun runAfterSubscribers(block: () -> Unit) {
        doAfterHasSubscribers(
            arrayOf(
                channelEventProcessor,
                historyEventProcessor,
                referenceEventProcessor,
                webSocketProvider.getProcessor()
            )
        ) {
            block()
        }
    }

    /**
     * Does nothing unless the recover type is MULTIPLE and the configuration is Additional.
     * Otherwise it starts one IO coroutine per param, each reading its own current time.
     */
    private fun launchHistoryFetch(configuration: SubscriptionConfiguration, params: Array<IHistoryParam>, force: Boolean) {
        if (configuration.recoverType == Information.Recover.MULTIPLE) {
            if (configuration is SubscriptionConfiguration.Additional) {
                params.forEach {
                    ioScope.launch {
                        fetchLocalCacheMultiple(configuration, it, Calendar.getInstance())
                    }
                }
            }
        }
    }

    /**
     * Reads stored rows for the save type at this time and version, then parses and keeps only
     * rows whose parsed target equals param.target. Parsing and sorting by the parsed value run on
     * operatorDispatcher. One Addition event is emitted even when the list is empty.
     */
    private suspend fun fetchLocalCacheMultiple(
        configuration: SubscriptionConfiguration.Additional,
        param: IHistoryParam,
        nowTime: Calendar
    ) {
        coroutineScope {
            val multipleConverterId = getSuffix(configuration, param)
            val history = additionDao.getAll(
                getSaveType(configuration.kClass, multipleConverterId),
                nowTime.timeInMillis,
                configuration.version
            )
            val sortedCollection = withContext(operatorDispatcher) {
                history.map {
                    it.value to configuration.parser.parse(it.value)
                }.filter { param.target == configuration.targetFinder.getTarget(it.second) }.sortedBy {
                    it.second
                }
            }.map { it.first as List<ChannelEvent.Message.Base> }

            val addition = ChannelEvent.Message.History.Addition(configuration.kClass, param, sortedCollection)
            historyEventProcessor.onNext(addition)
        }
    }

    /**
     * params is read in parallel with klass, so it must have at least as many entries as klass, or
     * indexing fails. Classes that are not Additional contribute an empty Flowable.
     */
    override fun getChannel(klass: Array<KClass<*>>, params: Array<Array<IHistoryParam>>): Flowable<ChannelEvent> {
        if (klass.isEmpty()) return Flowable.empty()

        val flowableList = klass.mapIndexed { index, kClass ->
            (kClassToConfigurationMap[kClass] as? SubscriptionConfiguration.Additional)?.let { configuration ->
                val historyParams = params[index]

                eventDataManagerMap[kClass]?.let { manager ->
                    val localCacheEvents = historyParams.mapNotNull { param ->
                        val targetKey = TargetKey(param)
                        // Only Cache.Multiple entries are replayed. startWithArray emits them
                        // before any live event, so subscribers see the cached output first.
                        val cache = (manager.getLatestCache(targetKey) as? Cache.Multiple)?.run {
                            ChannelEvent.Message.Output(kClass, bases, param)
                        }
                        cache
                    }.toTypedArray()
                    if (localCacheEvents.isNotEmpty()) {
                        getAdditionalChannelEvent(configuration, historyParams).startWithArray(*localCacheEvents)
                    } else {
                        getAdditionalChannelEvent(configuration, historyParams)
                    }
                } ?: getAdditionalChannelEvent(configuration, historyParams)
            } ?: Flowable.empty()
        }
        return if (flowableList.size == 1) {
            // 快速路徑：只有一個來源時，直接返回它
            flowableList.first()
        } else {
            Flowable.merge(flowableList)
        }
    }

    /**
     * Returns a stream shared per configuration and processing steps, narrowed to the targets in
     * this call's params.
     */
    fun getAdditionalChannelEvent(
        configuration: SubscriptionConfiguration.Additional,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        var isNewFlow = false
        // Params with the same Multiple form count once when filtering targets.
        val paramDistinctList = params.distinctBy { it.getParam(Api.Multiple) }
        val filterStep = params.firstOrNull()?.processingSteps ?: emptyList()
        val historyReceiveType = EventFlowKey(configuration, filterStep)

        // The plain read avoids the getOrPut lambda on the common path. isNewFlow is true only
        // when this call created the stream.
        val event = handlerEventMap[historyReceiveType] ?: handlerEventMap.getOrPut(historyReceiveType, {
            isNewFlow = true
            channelEvent
                .filter { redirectionHandler.belongsTo(it, RedirectParam.Addition(configuration)) }
                .doOnSubscribe {
                    removeAndCancelDelayJob(configuration.kClass)
                    // doOnSubscribe sits above share(), so it runs only for the first subscriber
                    // and uses the params captured by the creating call.
                    doAfterHasSubscribers(arrayOf(channelEventProcessor)) {
                        checkOrFetchHistory(configuration, params)
                    }
                }
                .doOnCancel {
                    // After the delay, the cached stream is dropped, so the next call builds a new
                    // one and subscribes again.
                    delayOnCancel(configuration.kClass) {
                        removeDisposable(configuration.kClass)
                        handlerEventMap.remove(historyReceiveType)
                    }
                }.share()
        })

        // A reused stream does not run doOnSubscribe again, so this caller's params are checked
        // here instead.
        if (!isNewFlow) {
            runAfterSubscribers {
                checkOrFetchHistory(configuration, params)
            }
        }
        // An Output event is copied only when some items fall outside the params; otherwise the
        // same instance passes through. Example: items for targets A and B with params for target
        // A give a copy holding only A's item.
        return event.map { channelEvent ->
            when (channelEvent) {
                is ChannelEvent.Message.Output -> {
                    run {
                        var isFiltered = false
                        val list = channelEvent.collection.filter {
                            val target = configuration.targetFinder.getTarget(it)
                            val belongInParams = paramDistinctList.any { param -> param.target == target }
                            if (!belongInParams) isFiltered = true
                            belongInParams
                        }
                        if (isFiltered) channelEvent.copy(collection = list) else channelEvent
                    }
                }
                else -> channelEvent
            }
        }
    }

    /**
     * Prefers the WebSocket form of the param and falls back to the Multiple form when it is
     * blank. A blank WebSocket key therefore yields the Multiple key.
     */
    private fun getParamKey(param: IHistoryParam): String {
        val webSocketKey = param.getParam(Api.WebSocket)
        return webSocketKey.ifBlank { param.getParam(Api.Multiple) }
    }

    /**
     * Drops all received references but keeps every recorded param, with its sent flag reset. The
     * next liquidation subscribe can then fetch them all again.
     */
    override fun onReceiveClose() {
        liquidationSubscribed = false
        receiveKeyMap.clear()
        additionParamMap.mapValues { (_, value) ->
            value.copy(hasSend = false)
        }.also {
            additionParamMap.clear()
            if (it.isEmpty()) return@also
            additionParamMap.putAll(it)
        }
    }

    /**
     * Items that are not LiquidationSignal are also published as Reference.Base events, which feed
     * getReferenceChannelEvent.
     */
    override fun onReceiveData(needKClass: KClass<*>, data: List<ChannelEvent.Message.Base>) {
        super.onReceiveData(needKClass, data)
        data.filter {
            it::class != LiquidationSignal::class
        }.forEach { value ->
            referenceEventProcessor.onNext(Reference.Base(needKClass, value))
        }
    }

    override fun onReceiveSubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        subscription: ChannelEvent.Subscription.Subscribe.Success
    ) {
        if (sourceKClass == LiquidationSignal::class) {
            liquidationSubscribed = true
            // Keys of every class are passed; sendPendingAdditionParams keeps only those recorded
            // for needKClass.
            val paramKeys = additionParamMap.values.toList().map { getParamKey(it.param) }
            sendPendingAdditionParams(needKClass, sourceKClass, *paramKeys.toTypedArray())
        } else {
            // The arrival is recorded before the class and redirection checks, so later
            // liquidation or checkOrFetchHistory runs see it even when nothing is sent now.
            receiveKeyMap[MultipleReceiveKey(needKClass, sourceKClass, subscription.value)] = Any()
            val configuration = kClassToConfigurationMap[sourceKClass] as? SubscriptionConfiguration.RealTime ?: return
            // Built from the param keys as they are now, so the redirection check accepts only
            // subscriptions for params that are already recorded.
            val param = RedirectParam.RealTime(configuration, additionParamKeys)
            val belong = redirectionHandler.belongsTo(subscription, param)
            if (belong) {
                sendPendingAdditionParams(needKClass, sourceKClass, subscription.value)
            }
        }
    }

    /**
     * Unsubscribes from unknown provider ids are ignored.
     */
    override fun onReceiveUnsubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        unSubscription: ChannelEvent.Subscription.Unsubscribe.Success
    ) {
        val property = providerIdToSubscriberInfoMap[unSubscription.providerId] ?: return
        if (property.kClass == LiquidationSignal::class) {
            // Losing the liquidation signal keeps all params but marks them unsent, like
            // onReceiveClose, though received references are kept.
            liquidationSubscribed = false
            additionParamMap.mapValues { (_, value) ->
                value.copy(hasSend = false)
            }.also {
                additionParamMap.clear()
                additionParamMap.putAll(it)
            }
        } else {
            // The unsubscribe removes the same key that onReceiveSubscribe stored, provided
            // property.value equals the value from the subscribe success.
            receiveKeyMap.remove(MultipleReceiveKey(needKClass, sourceKClass, property.value))
            val configuration = kClassToConfigurationMap[sourceKClass] as? SubscriptionConfiguration.RealTime ?: return
            val param = RedirectParam.RealTime(configuration, additionParamKeys)
            val belong = redirectionHandler.belongsTo(unSubscription, param)
            if (belong) {
                val paramKey = needKClass to property.value
                // The param is marked unsent only while the liquidation signal is still
                // subscribed, so the next subscribe of this reference fetches it again.
                if (liquidationSubscribed) {
                    additionParamMap[paramKey]?.let {
                        additionParamMap[paramKey] = it.copy(hasSend = false)
                    }
                }
            }
        }
    }

    /**
     * 清除資料後延遲 30 秒重新補一次資料
     */
    final override fun refreshAdditionData(configuration: SubscriptionConfiguration) {
        eventDataManagerMap[configuration.kClass]?.onDataClear()
        // The params are taken from additionParamMap before the delay, whether or not they were
        // sent; their flags are left unchanged.
        val needSendParam = additionParamMap.filter { it.key.first == configuration.kClass }
            .values.map { it.param }.toTypedArray()
        if (needSendParam.isEmpty()) return
        ioScope.launch {
            // NonCancellable lets the wait and the fetch finish even if the launching job is
            // cancelled during the delay.
            withContext(NonCancellable) {
                delay(30000)
                ensureDataManager(configuration)
                launchHistoryFetch(configuration, needSendParam, true)
            }
        }

    }
    companion object {
        var MULTIPLE_CACHE_DEBUG: Boolean = false
    }
}
