/*
 * Links history fetching for additional-information classes to the state of their websocket
 * subscriptions. getChannel builds one flow per class, replays any cached output first, and calls
 * createChannelEventFlow, which records each requested param in additionParamMap. History is
 * fetched only after liquidationSubscribed is true and, for classes with references, after every
 * reference other than LiquidationSignal has reported success for that value. The subscribe,
 * unsubscribe and close callbacks update liquidationSubscribed, multipleReceiveMap and the hasSend
 * flags, so a value is fetched once per subscription cycle and fetched again after a reconnect.
 * Fetched rows come from additionDao on ioScope and are pushed into historyEventProcessor.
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
 * 將history、subscription、unsubscribe做關聯
 *
 * @property kClassToConfigurationMap kClass對應訂閱的配置
 * @property eventDataManagerMap 管理快取資料
 * @property managerFactoryMap 管理快取的[BaseDataManager.Factory]
 * @property kClassToReferencesMap kClass對應要訂閱的kClass
 * @property referenceConverterMap 當kClassToReferencesMap有多個對應值，需要轉換資料
 * @property providerIdToSubscriberInfoMap providerId對應訂閱資料
 * @param operatorDispatcher 操作的背景Thread
 * @param ioDispatcher IO Thread
 */
abstract class OtherQueryCacheHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    strategyDao: StrategyDao,
    additionDao: AdditionDao,
    private val managerFactoryMap: Map<KClass<*>, BaseDataManager.Factory>,
    private val kClassToReferencesMap: Map<KClass<*>, List<KClass<*>>>,
    private val referenceConverterMap: Map<ReferenceConverter.Support, ReferenceConverter>,
    val providerIdToSubscriberInfoMap: Map<Long, SubscriberInfo>,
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
     * Lives in the companion object, so one value is shared by every handler instance and anyone
     * can change it.
     */
    companion object {
        /**
         * 多股票快取的除錯開關
         */
        var MULTIPLE_CACHE_DEBUG = false
    }

    @Volatile
    var liquidationSubscribed = false

    /**
     * 處理歷史資料的共用資料流
     */
    private val otherQueryHistoryEvent: Flowable<ChannelEvent> by lazy {
        // Addition history events pass only when a data manager already exists for their class,
        // and every other event type passes unchanged. The boolean is paired with the event so
        // that a filter and a map can unwrap it. share() gives all subscribers one upstream
        // subscription, and doOnCancel clears historyEventMap once the last subscriber leaves.
        historyChannelEvent
            .observeOn(Schedulers.computation())
            .map { event ->
                if (event is ChannelEvent.Message.History.Addition) {
                    (eventDataManagerMap[event.kClass] != null) to event
                } else {
                    true to event
                }
            }
            .filter {
                it.first
            }
            .map {
                it.second
            }
            .doOnCancel {
                historyEventMap.clear()
            }
            .share()
    }

    /**
     * 記錄多股票訂閱狀態與已訂閱的歷史資料對應關係
     */
    val multipleReceiveMap by lazy {
        // Used as a concurrent set, in which each stored Any() is only a marker. A key
        // (needKClass, sourceKClass, value) exists while that source subscription is live.
        ConcurrentHashMap<MultipleReceiveKey, Any>()
    }

    /**
     * 緩存歷史資料的[IHistoryParam]與是否已發送
     */
    private val additionParamMap by lazy {
        // Keyed by toSendKey, meaning (kClass, paramKey). Each entry keeps the original param and
        // whether its history has already been requested in the current subscription cycle.
        ConcurrentHashMap<Pair<KClass<*>, String>, AdditionSendStatus>()
    }

    /**
     * 同一頻道訂閱資料重新導向類別
     */
    private val redirectionHandler by lazy {
        // Decides whether an incoming event or subscription belongs to a given RedirectParam, so
        // that the handler reads one shared stream per channel.
        RedirectionHandler()
    }

    /**
     * 事先產生[eventDataManagerMap]內的對應value
     * @param configuration 對應[kClassToConfigurationMap]訂閱資訊
     */
    fun ensureEventDataManager(configuration: SubscriptionConfiguration) {
        // Builds a manager only when the class has none. It uses the class's factory, or a
        // NonCacheDataManager when no factory is registered, and an existing manager is never
        // replaced.
        val eventDataManagerMap = eventDataManagerMap
        val kClass = configuration.kClass
        if (eventDataManagerMap[kClass] == null) {
            eventDataManagerMap[configuration.kClass] =
                managerFactoryMap[configuration.kClass]?.getManager(configuration)
                    ?: NonCacheDataManager()
        }
    }

    /**
     * 發送歷史資料，會在已訂閱成功才去拿歷史資料
     * @param needKClass 歷史資料的來源
     * @param sourceKClass 訂閱的成功資料來源
     * @param value 訂閱的成功的變數
     */
    fun sendHistoryWithValues(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        vararg value: String
    ) {
        // Does nothing unless the liquidation channel is live, needKClass lists sourceKClass among
        // its references, and the configuration is an Additional.Normal.
        if (!liquidationSubscribed) return
        val sourceList = kClassToReferencesMap[needKClass] ?: return
        if (!sourceList.contains(sourceKClass)) return
        val configuration =
            kClassToConfigurationMap[needKClass] as? SubscriptionConfiguration.Additional.Normal
                ?: return
        // For a LiquidationSignal source, a value counts only when every other reference is
        // subscribed for it. For example, references [LiquidationSignal, A, B] and value "2330"
        // need both (need, A, "2330") and (need, B, "2330"). Any other source accepts the value
        // directly. In both cases, values with no recorded param are dropped.
        value.mapNotNull { v ->
            if (sourceKClass == LiquidationSignal::class) {
                sourceList.filter { it != LiquidationSignal::class }
                    .all { multipleReceiveMap.containsKey(MultipleReceiveKey(needKClass, it, v)) }
                    .let {
                        if (it) {
                            additionParamMap[needKClass to v]?.let { r ->
                                v to r
                            }
                        } else null
                    }
            } else {
                additionParamMap[needKClass to v]?.let {
                    v to it
                }
            }
        }.filterNot {
            // Skips params already requested, so repeated success messages do not fetch the same
            // history twice.
            it.second.hasSend
        }.let { params ->
            if (params.isEmpty()) return
            // hasSend is set right after fetchHistory launches its coroutines, not when the rows
            // arrive.
            runAfterSubscribers {
                val historyParams = params.map { it.second.param }.toTypedArray()
                ensureEventDataManager(configuration)
                fetchHistory(configuration, historyParams, false)
                params.forEach {
                    additionParamMap[needKClass to it.first] =
                        it.second.copy(hasSend = true)
                }
            }
        }
    }

    /**
     * 在fetch歷史資料前，需等待訂閱成功
     * @param block 需要在訂閱成功後做的事
     */
    private fun runAfterSubscribers(block: () -> Unit) {
        // Hands the block to the inherited doAfterHasSubscribers as doOnTrigger, together with the
        // channel, history, reference and websocket processors.
        doAfterHasSubscribers(
            channelEventProcessor,
            historyEventProcessor,
            referenceEventProcessor,
            webSocketProvider.processor,
            doOnTrigger = {
                block()
            })
    }

    /**
     * @param configuration 對應[kClassToConfigurationMap]訂閱資訊
     * @param params 要訂閱的歷史資料條件
     * @param force 是否強制重新取得
     */
    fun fetchHistory(
        configuration: SubscriptionConfiguration,
        params: Array<IHistoryParam>,
        force: Boolean
    ) {
        // Only OtherQuery does work here, and only for Additional configurations. Every other
        // recover type is a no-op. force is passed in but is not read on this path.
        when (configuration.recoverType) {
            Information.Recover.NON,
            Information.Recover.ALL,
            Information.Recover.TARGET,
            Information.Recover.SIGNAL -> Unit
            Information.Recover.OtherQuery -> {
                if (configuration is SubscriptionConfiguration.Additional) {
                    params.forEach { param ->
                        ioScope.launch {
                            // Each param gets its own coroutine on ioScope, and the current time
                            // is passed to the DAO query.
                            fetchLocalCacheOtherQuery(configuration, param, Calendar.getInstance())
                        }
                    }
                }
            }
            Information.Recover.MULTIPLE,
            Information.Recover.HISTORY -> Unit
        }
    }

    /**
     * 歷史資料-緩存的歷史資料
     */
    private suspend fun fetchLocalCacheOtherQuery(
        configuration: SubscriptionConfiguration.Additional,
        param: IHistoryParam,
        nowTime: Calendar
    ) = coroutineScope {
        // The suffix, the current time and the configuration version select the cached rows for
        // this class and recover type.
        val suffix = getSuffix(configuration, param)
        val cacheList = additionDao.getAll(
            getSaveType(configuration.kClass, suffix),
            nowTime.timeInMillis,
            configuration.version
        )
        // Parsing runs on operatorDispatcher. Only rows whose parsed target equals param.target
        // are kept, sorted by their parsed value, and their raw strings are emitted. An empty list
        // is still emitted as one Addition event.
        val outputDataPair = withContext(operatorDispatcher) {
            val parser = configuration.parser
            val targetFinder = configuration.targetFinder
            cacheList.mapNotNull { cache ->
                parser.parse(cache.value).let {
                    val id = targetFinder.getTarget(it)
                    if (param.target == id) cache.value to it else null
                }
            }.sortedBy {
                it.second
            }
        }
        historyEventProcessor.onNext(
            ChannelEvent.Message.History.Addition(
                configuration.kClass, param, outputDataPair.map { p -> p.first }
            )
        )
    }

    /**
     * 緩存資料的key後綴
     */
    private fun getSuffix(
        configuration: SubscriptionConfiguration.Additional,
        param: IHistoryParam
    ): String {
        // Joins the recover type's simple class name with the param's OtherQuery.Normal string. A
        // param with a different string gets a separate cache key.
        return configuration.recover::class.simpleName + param.getParam(Api.OtherQuery.Normal)
    }

    /**
     * 依條件取得歷史資料流
     */
    private fun getHistoryChannelEvent(
        additional: SubscriptionConfiguration.Additional,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        // The key uses only the configuration and the first param's processingSteps. A later call
        // with the same key reuses the cached flow, whose filter keeps the params array of the
        // call that created it.
        val key = EventFlowKey(additional, params.firstOrNull()?.processingSteps ?: emptyList())
        return historyEventMap.getOrPut(key) {
            otherQueryHistoryEvent
                .doOnSubscribe {
                    ensureEventDataManager(additional)
                    fetchHistory(additional, params, false)
                }
                .doOnCancel {
                    historyEventMap.remove(key)
                }
                .filter {
                    it is ChannelEvent.Message.History.Addition &&
                            it.kClass == additional.kClass &&
                            params.contains(it.param)
                }
                .share()
        }
    }

    /**
     * 依條件取得關聯資料流
     */
    private fun getReferenceChannelEvent(
        configuration: SubscriptionConfiguration,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        // Maps target to param. If two params share a target, the later one wins.
        val targetToParam = params.map { it.target to it }.toMap()
        val key = EventFlowKey(configuration, params.firstOrNull()?.processingSteps ?: emptyList())
        return referenceEventMap.getOrPut(key) {
            val needCache = configuration.cacheStrategy !is CacheStrategy.Non
            val reference = RedirectParam.Reference(configuration)
            // Reference events whose base has a target that matches a requested param are
            // rewrapped as Output for this configuration's class. All other events are dropped.
            // Manager creation is skipped when the cache strategy is Non.
            referenceEvent
                .filter {
                    redirectionHandler.belongsTo(it, reference)
                }
                .map { event ->
                    val base = (event as? Reference.Base)?.base
                    val param = base?.let { targetToParam[configuration.targetFinder.getTarget(it)] }
                    if (base != null && param != null) {
                        if (needCache) {
                            ensureEventDataManager(configuration)
                        }
                        true to ChannelEvent.Message.Output(configuration.kClass, listOf(base), param)
                    } else {
                        false to event
                    }
                }
                .filter {
                    it.first
                }
                .map {
                    it.second
                }
                .cast(ChannelEvent::class.java)
                .share()
        }
    }

    fun toSendKey(kClass: KClass<*>, param: IHistoryParam): Pair<KClass<*>, String> {
        return kClass to getParamKey(param)
    }

    /**
     * Prefers the WebSocket form of the param and falls back to the OtherQuery.Normal form when it
     * is blank. This key is compared against subscription.value in multipleReceiveMap.
     */
    fun getParamKey(param: IHistoryParam): String {
        return param.getParam(Api.WebSocket).takeIf { it.isNotBlank() }
            ?: param.getParam(Api.OtherQuery.Normal)
    }

    /**
     * Includes every recorded param whatever its hasSend flag, and duplicate keys collapse into
     * one.
     */
    fun getSubscribedValues(): Set<String> {
        return additionParamMap.values.toList().map {
            getParamKey(it.param)
        }.toSet()
    }

    /**
     * 建立一個暖的流，用來訂閱歷史資料
     */
    private fun createChannelEventFlow(
        configuration: SubscriptionConfiguration.Additional,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        var needHistory = false
        val key = params.firstOrNull()?.processingSteps.let {
            EventFlowKey(configuration, it ?: emptyList())
        }

        val flow = handlerEventMap.getOrPut(key) {
            needHistory = true
            channelEvent
                .filter {
                    redirectionHandler.belongsTo(it, RedirectParam.Addition(configuration))
                }
                .doOnSubscribe {
                    // On first subscribe, pending delayed teardown work for this class is
                    // cancelled before history is checked.
                    removeAndCancelDelayJob(configuration.kClass)
                    doAfterHasSubscribers(
                        channelEventProcessor,
                        doOnTrigger = {
                            checkOrFetchHistory(configuration, params)
                        }
                    )
                }
                .doOnCancel {
                    // On last cancel, the disposable and the cached flow are removed through
                    // delayOnCancel for this class rather than at once.
                    delayOnCancel(configuration.kClass) {
                        removeDisposable(configuration.kClass)
                        handlerEventMap.remove(key)
                    }
                }
                .share()
        }
        if (!needHistory) {
            runAfterSubscribers {
                checkOrFetchHistory(configuration, params)
            }
        }
        // Output events are narrowed to this call's params and other events pass through, so each
        // caller of the shared flow sees only its own outputs.
        return flow.map {
            if (it is ChannelEvent.Message.Output) {
                val isNeedEvent = params.any { param ->
                    param == it.param
                }
                isNeedEvent to it
            } else {
                true to it
            }
        }
            .filter {
                it.first
            }
            .map {
                it.second
            }
    }

    /**
     * 檢查是否需要發送歷史資料，並記錄發送狀態
     */
    private fun checkOrFetchHistory(
        configuration: SubscriptionConfiguration,
        params: Array<IHistoryParam>
    ) {
        //如果有訂閱重複排程狀態，則直接發送訂閱歷史資料即可
        if (liquidationSubscribed) {
            // A param is sent only if its class has a references entry and no
            // non-LiquidationSignal reference is missing a subscription for its key. Otherwise it
            // is stored as pending, or skipped without being recorded when the class has no entry.
            // An empty reference list passes the check, and params already marked sent are
            // skipped.
            params.mapNotNull {
                val pair = toSendKey(configuration.kClass, it)
                val k = pair.second
                val references = kClassToReferencesMap[configuration.kClass]
                if (references != null) {
                    val check = references.isNotEmpty() && references.any { p ->
                        p != LiquidationSignal::class
                                && !multipleReceiveMap.containsKey(
                            MultipleReceiveKey(
                                configuration.kClass, p, k
                            )
                        )
                    }
                    if (check) {
                        additionParamMap[pair] = AdditionSendStatus(false, it)
                        null
                    } else {
                        val status = additionParamMap[pair]
                        if (status != null && status.hasSend) {
                            null
                        } else {
                            it
                        }
                    }
                } else {
                    null
                }
            }.toTypedArray().let {
                // After the fetch starts, each sent param is marked hasSend = true, so a later
                // trigger skips it.
                if (it.isEmpty()) return
                ensureEventDataManager(configuration)
                fetchHistory(configuration, it, false)
                it.forEach { param ->
                    additionParamMap[toSendKey(
                        configuration.kClass,
                        param
                    )] = AdditionSendStatus(true, param)
                }
            }
        } else {
            //如果沒有訂閱股權訂閱成，則重新緩存要訂閱股票
            params.forEach {
                // Without the liquidation channel, every param is stored as pending, even one that
                // was marked sent. sendHistoryWithValues fetches them once LiquidationSignal
                // subscribes.
                additionParamMap[toSendKey(configuration.kClass, it)] = AdditionSendStatus(false, it)
            }
        }
    }

    override fun onReceiveClose() {
        // mapValues builds a copy before clear, so params are kept with hasSend reset and are
        // fetched again after the next successful liquidation subscription.
        liquidationSubscribed = false
        multipleReceiveMap.clear()
        additionParamMap.mapValues {
            it.value.copy(hasSend = false)
        }.let {
            additionParamMap.clear()
            if (it.isEmpty()) return@let
            additionParamMap.putAll(it)
        }
    }

    override fun onReceiveData(
        needKClass: KClass<*>,
        data: List<ChannelEvent.Message.Base>
    ) {
        super.onReceiveData(needKClass, data)
        // Runs after the base handling. Every item except LiquidationSignal is republished as a
        // reference base for getReferenceChannelEvent.
        data.filter { it::class != LiquidationSignal::class }.forEach {
            referenceEventProcessor.onNext(Reference.Base(needKClass, it))
        }
    }

    override fun onReceiveSubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        subscription: ChannelEvent.Subscription.Subscribe.Success
    ) {
        // A liquidation success retries every recorded value. Any other source records its marker,
        // and when that source is RealTime and the subscription belongs to the currently
        // subscribed values, only that value is retried.
        if (sourceKClass == LiquidationSignal::class) {
            liquidationSubscribed = true
            sendHistoryWithValues(
                needKClass,
                sourceKClass,
                *additionParamMap.values.toList().map {
                    getParamKey(it.param)
                }.toTypedArray()
            )
        } else {
            multipleReceiveMap[MultipleReceiveKey(
                needKClass, sourceKClass, subscription.value
            )] = Any()
            kClassToConfigurationMap[sourceKClass].let {
                if (it is SubscriptionConfiguration.RealTime) {
                    val params = getSubscribedValues()
                    val param = RedirectParam.RealTime(it, params)
                    if (redirectionHandler.belongsTo(
                            subscription,
                            param
                        )
                    ) {
                        sendHistoryWithValues(needKClass, sourceKClass, subscription.value)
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
        // Looked up by providerId, so an unknown provider is ignored. The marker is removed using
        // the stored SubscriberInfo value, not a value read from the unsubscribe message.
        providerIdToSubscriberInfoMap[unSubscription.providerId]?.let {
            if (it.kClass == LiquidationSignal::class) {
                liquidationSubscribed = false
                // Keeps every param but marks it unsent, so the next liquidation success fetches
                // them all again.
                additionParamMap.mapValues { entry ->
                    entry.value.copy(hasSend = false)
                }.let { params ->
                    additionParamMap.clear()
                    additionParamMap.putAll(params)
                }
            } else {
                multipleReceiveMap.remove(
                    MultipleReceiveKey(
                        needKClass, sourceKClass, it.value
                    )
                )
                kClassToConfigurationMap[sourceKClass].let { realtime ->
                    if (realtime is SubscriptionConfiguration.RealTime) {
                        val params = getSubscribedValues()
                        val param = RedirectParam.RealTime(realtime, params)
                        val result = redirectionHandler.belongsTo(
                            unSubscription,
                            param
                        )
                        // When the RealTime unsubscribe belongs to a tracked value and the
                        // liquidation channel is live, only that value's hasSend is reset, so a
                        // fresh subscribe fetches it again.
                        if (result) {
                            val send = needKClass to it.value
                            if (liquidationSubscribed) {
                                additionParamMap[send]?.let { p ->
                                    additionParamMap[send] = p.copy(hasSend = false)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    final override fun refreshAdditionData(
        configuration: SubscriptionConfiguration
    ) {
        // Cached data is cleared at once. The params to refetch are captured at call time, and
        // nothing happens if the class has none.
        eventDataManagerMap[configuration.kClass]?.onDataClear()
        val params = additionParamMap.filter { it.key.first == configuration.kClass }.values.map {
            it.param
        }.toTypedArray()
        if (params.isEmpty()) return
        ioScope.launch {
            // NonCancellable keeps the 30-second wait and the forced refetch running even if
            // ioScope is cancelled meanwhile.
            withContext(NonCancellable) {
                delay(30000L)
                ensureEventDataManager(configuration)
                fetchHistory(configuration, params, true)
            }
        }
    }

    final override fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>
    ): Flowable<ChannelEvent> {
        // klass and params are parallel arrays, so params needs at least as many entries as klass.
        // Classes without an Additional configuration contribute an empty flow.
        if (klass.isEmpty()) return Flowable.empty()
        val observableList = klass.mapIndexed { index, kClass ->
            (kClassToConfigurationMap[kClass] as? SubscriptionConfiguration.Additional).let { configuration ->
                if (configuration == null) return@let Flowable.empty<ChannelEvent>()
                val param = params[index]
                // With no manager, the plain flow is returned. Otherwise, for each param whose
                // latest cache is Cache.Multiple, one Output is built to prepend.
                val eventDataManager = eventDataManagerMap[kClass] ?: return@let createChannelEventFlow(
                    configuration, param
                )

                //將已緩存在快取內資料先集合成[ChannelEvent.Message.Output]資料
                val messageOutputArray = param.mapNotNull { historyParam ->
                    (eventDataManager.getLatestCache(TargetKey(historyParam)) as? Cache.Multiple)
                        ?.let { cache ->
                            ChannelEvent.Message.Output(
                                kClass, cache.bases, historyParam
                            )
                        }
                }.toTypedArray()
                val flowable = createChannelEventFlow(configuration, param)
                if (messageOutputArray.isNotEmpty()) flowable.startWithArray(*messageOutputArray)
                else flowable
            }
        }
        // A single class returns its flow directly, and several classes are merged into one
        // stream.
        return if (observableList.size == 1) observableList.first() else {
            Flowable.merge(observableList)
        }
    }
}
