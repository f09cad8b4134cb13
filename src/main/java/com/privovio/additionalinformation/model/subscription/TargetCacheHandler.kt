/*
 * Keeps per-target history bookkeeping on top of CacheHandler and builds the channel streams that
 * subscribers of additional-information classes receive. getChannel turns each requested class and
 * its history params into a shared per-key channel flowable, emits cached single values first, and
 * trims output messages to the requested targets. Subscribe and unsubscribe results update
 * additionParamMap and receiveLiquidationSignalSubscription, and together these decide when
 * fetchHistory runs: entries are recorded with hasSend false while the flag is off, then fetched
 * and marked sent once it is on. refreshAdditionData clears a class's data and refetches all of
 * its recorded params after a fixed delay.
 */
package com.privovio.additionalinformation.model.subscription

import androidx.annotation.VisibleForTesting
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.NonCacheDataManager
import com.privovio.additionalinformation.model.datamanager.TargetKey
import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.model.local.AdditionDao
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.subscription.handler.CancelAction
import app.subscription.handler.FirstElementFilter
import app.subscription.handler.HistoryCancelAction
import app.subscription.handler.HistoryEventFilter
import app.subscription.handler.HistorySubscribeAction
import app.subscription.handler.LatestDataMapper4
import app.subscription.handler.PairEventExtractor
import app.subscription.handler.SubscribeHistoryAction
import app.subscription.handler.TargetCacheRefreshLambda
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * for 帶 Target 的快取資訊
 */
abstract class TargetCacheHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    strategyDao: StrategyDao,
    additionDao: AdditionDao,
    private val managerFactoryMap: Map<KClass<*>, BaseDataManager.Factory>,
    val providerIdToSubscriberInfoMap: Map<Long, SubscriberInfo>,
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
     * key 為 kClass 與 param 字串，value 為 [AdditionSendStatus]，用來判斷要不要重覆 fetch
     */
    private val additionParamMap: ConcurrentHashMap<Pair<KClass<*>, String>, AdditionSendStatus> by lazy {
        ConcurrentHashMap<Pair<KClass<*>, String>, AdditionSendStatus>()
    }

    /**
     * Built once, on first use, and shared. History events move to the computation scheduler, are
     * mapped with LatestDataMapper4 over the data manager map, and pass through FirstElementFilter
     * and PairEventExtractor. CancelAction runs when the shared upstream is cancelled. Every
     * per-key flowable that getHistoryChannelEvent returns derives from this one stream.
     */
    private val historyChannelEventLazy: Lazy<Flowable<ChannelEvent>> = lazy {
        historyChannelEvent
            .observeOn(Schedulers.computation())
            .map(LatestDataMapper4(eventDataManagerMap))
            .filter(FirstElementFilter)
            .map(PairEventExtractor)
            .doOnCancel(CancelAction(this@TargetCacheHandler))
            .share()
    }

    /**
     * Lazy, so the handler is created only when a channel filter or subscription check first needs
     * it.
     */
    private val redirectionHandlerLazy: Lazy<RedirectionHandler> = lazy {
        RedirectionHandler()
    }

    private fun getRedirectionHandler(): RedirectionHandler {
        return redirectionHandlerLazy.value
    }

    /**
     * Installs a data manager only when none is registered for the configuration's class. The
     * class's factory is preferred, and NonCacheDataManager is the fallback when no factory
     * exists. An existing manager is never replaced, so calling this before each fetch leaves a
     * registered manager untouched.
     */
    fun ensureDataManager(subscriptionConfiguration: SubscriptionConfiguration) {
        val dataManagerMap = eventDataManagerMap
        if (dataManagerMap[subscriptionConfiguration.kClass] == null) {
            val dataManager =
                managerFactoryMap[subscriptionConfiguration.kClass]?.getManager(subscriptionConfiguration)
                    ?: NonCacheDataManager()
            dataManagerMap[subscriptionConfiguration.kClass] = dataManager
        }
    }

    /**
     * 取得歷史資料
     */
    fun fetchHistory(
        subscriptionConfiguration: SubscriptionConfiguration,
        historyParams: Array<IHistoryParam>,
        needClear: Boolean
    ) {
        // Only configurations whose recoverType ordinal is 2 and that are Additional reach the
        // refresh. Every other call returns without work.
        if (subscriptionConfiguration.recoverType.ordinal != 2) {
            return
        }
        if (subscriptionConfiguration !is SubscriptionConfiguration.Additional) return
        // The refresh is launched on ioScope, so fetchHistory returns at once and callers cannot
        // wait for it.
        ioScope.launch {
            TargetCacheRefreshLambda(
                cacheHandler = this@TargetCacheHandler,
                needClear = needClear,
                configuration = subscriptionConfiguration,
                historyParams = historyParams
            )
        }
    }

    /**
     * 等 channel、history 與 WebSocket 的 processor 都有訂閱者後再執行
     */
    fun doAfterProcessorsHaveSubscribers(block: () -> Unit) {
        doAfterHasSubscribers(
            channelEventProcessor,
            historyEventProcessor,
            webSocketProvider.processor
        ) {
            block()
        }
    }

    /**
     * Flowables are cached in historyEventMap by configuration plus the processing steps of the
     * first param. A later call with the same key reuses the subscribe, cancel and filter actions
     * that were built with the first call's params and kClass.
     */
    private fun getHistoryChannelEvent(
        kClass: KClass<*>,
        configuration: SubscriptionConfiguration.Additional,
        historyParams: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        // Only the first param's steps form the key; an empty params array yields an empty step
        // list.
        val allNeedProcessingSteps = historyParams.firstOrNull()?.processingSteps.orEmpty()
        val key = EventFlowKey(configuration, allNeedProcessingSteps)
        return historyEventMap.getOrPut(key) {
            historyChannelEventLazy.value
                .doOnSubscribe(HistorySubscribeAction(this, configuration, historyParams, kClass))
                .doOnCancel(HistoryCancelAction(this, configuration, historyParams, kClass))
                .filter(HistoryEventFilter(this, configuration, historyParams, kClass))
                .share()
        }
    }

    /**
     * Returns the shared channel stream for the key, narrowed to the targets of historyParams.
     * When hasAllNeedCache is true, every param already had a cached value, so no history check is
     * queued for a reused stream.
     */
    private fun getChannelEventFor(
        historyParams: Array<IHistoryParam>,
        configuration: SubscriptionConfiguration.Additional,
        hasAllNeedCache: Boolean
    ): Flowable<ChannelEvent> {
        val allNeedTarget = historyParams.map(IHistoryParam::target).distinct().toSet()
        val allNeedProcessingSteps = historyParams.firstOrNull()?.processingSteps.orEmpty()
        val key = EventFlowKey(configuration, allNeedProcessingSteps)
        // Set inside getOrPut's lambda, so it is true only when this call created the stream.
        var isNewCreate = false
        val channelFlowable =
            handlerEventMap.getOrPut(
                key
            ) {
                isNewCreate = true
                channelEvent
                    .filter {
                        getRedirectionHandler().belongsTo(
                            receivedSubscription = it,
                            redirectParam = RedirectParam.Addition(
                                configuration = configuration
                            )
                        )
                    }
                    .doOnSubscribe {
                        // First cancels any delayed teardown still pending for this class from an
                        // earlier cancel. SubscribeHistoryAction then runs once
                        // channelEventProcessor has subscribers.
                        removeAndCancelDelayJob(configuration.kClass)
                        doAfterHasSubscribers(
                            channelEventProcessor,
                            forceRun = SubscribeHistoryAction(this),
                        )
                    }
                    .doOnCancel {
                        // Teardown waits in delayOnCancel. A resubscribe within the delay cancels
                        // it in doOnSubscribe and keeps the cached stream. Once teardown runs,
                        // removing the key makes the next getChannelEventFor build a fresh stream.
                        delayOnCancel(configuration.kClass) {
                            removeDisposable(configuration.kClass)
                            handlerEventMap.remove(key)
                        }
                    }
                    .share()
            }

        // When the stream already existed, this call's params may differ from its creator's.
        // Missing cache entries are therefore checked here, after the processors have subscribers.
        if (!isNewCreate && !hasAllNeedCache) {
            doAfterProcessorsHaveSubscribers {
                checkOrFetchHistory(configuration, historyParams)
            }
        }

        return channelFlowable
            .map {
                // Output collections are trimmed to items whose target is in allNeedTarget.
                // Example: with needed {A, B}, items targeting A and C give a copy holding only A.
                // Items targeting only C give false, and the filter below drops the event.
                // Untouched Output events and all other events pass as they are.
                if (it is ChannelEvent.Message.Output) {
                    var hasReplaced = false
                    val newList = arrayListOf<ChannelEvent.Message.Base>()
                    it.collection.forEach { item ->
                        val target = configuration.targetFinder.getTarget(item)
                        if (allNeedTarget.contains(target).not()) {
                            hasReplaced = true
                        } else {
                            newList += item
                        }
                    }
                    if (hasReplaced.not()) {
                        true to it
                    } else {
                        if (newList.isNotEmpty()) {
                            val copy = it.copy(
                                collection = newList
                            )
                            true to copy
                        } else {
                            false to it
                        }
                    }
                } else {
                    true to it
                }
            }
            .filter { it.first }
            .map { it.second }
    }

    /**
     * 發送歷史資料取得
     */
    private fun checkOrFetchHistory(
        configuration: SubscriptionConfiguration,
        historyParams: Array<IHistoryParam>
    ) {
        // While no LiquidationSignal subscription is confirmed, params are only recorded with
        // hasSend false, overwriting any earlier status for the same key. onReceiveSubscribe can
        // then fetch them later.
        if (receiveLiquidationSignalSubscription.not()) {
            historyParams.forEach { param ->
                additionParamMap[(configuration.kClass to param.getParam(Api.WebSocket))] =
                    AdditionSendStatus(
                        hasSend = false,
                        param = param
                    )
            }
        } else {
            // With the flag on, params whose key is absent or not yet sent are fetched in one call
            // and then marked sent. Example: key a sent and key b absent fetches only b.
            val needFetchParam =
                historyParams.mapNotNull { param ->
                    val key = configuration.kClass to param.getParam(Api.WebSocket)
                    val existAdditionSendStatus = additionParamMap[key]
                    param.takeIf {
                        existAdditionSendStatus?.hasSend != true
                    }
                }
            if (needFetchParam.isEmpty()) return
            ensureDataManager(subscriptionConfiguration = configuration)
            fetchHistory(configuration, needFetchParam.toTypedArray(), false)
            needFetchParam.forEach { param ->
                additionParamMap[configuration.kClass to param.getParam(Api.WebSocket)] =
                    AdditionSendStatus(
                        hasSend = true,
                        param = param
                    )
            }
        }
    }

    /**
     * Fetches history only for values that checkOrFetchHistory already recorded for needKClass and
     * that are still unsent; unrecorded values are ignored. Example: values a, b and c, with a
     * sent, b unsent and c unrecorded, fetch only b. Requires the LiquidationSignal flag and a
     * configuration for the class.
     */
    fun requestHistoryForValues(needKClass: KClass<*>, vararg values: String) {
        if (values.isEmpty()) return
        if (receiveLiquidationSignalSubscription.not()) return
        val configuration = kClassToConfigurationMap[needKClass] ?: return
        val needFetchParam = values.mapNotNull { value ->
            val key: Pair<KClass<*>, String> = needKClass to value
            additionParamMap[key]?.let {
                value to it
            }
        }.filter {
            it.second.hasSend.not()
        }
        if (needFetchParam.isEmpty()) return
        // The status snapshot is taken before this deferred block. Entries are marked sent inside
        // it, only after fetchHistory has been called.
        doAfterProcessorsHaveSubscribers {
            val historyParams = needFetchParam.map { it.second.param }.toTypedArray()
            ensureDataManager(configuration)
            fetchHistory(
                subscriptionConfiguration = configuration,
                historyParams = historyParams,
                needClear = false
            )
            needFetchParam.forEach {
                additionParamMap[needKClass to it.first] = it.second.copy(hasSend = true)
            }
        }
    }

    /**
     * Precondition: params holds at least one array per entry of klass, matched by index. A class
     * without an Additional configuration contributes an empty stream. A single stream is returned
     * directly, and several are merged.
     */
    final override fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>
    ): Flowable<ChannelEvent> = if (klass.isEmpty()) {
        Flowable.empty()
    } else {
        val fs = klass.withIndex().map { (index, kClass) ->
            kClassToConfigurationMap[kClass]?.let {
                it as? SubscriptionConfiguration.Additional
            }?.let { additionConfiguration ->
                val dataManager = eventDataManagerMap[kClass]
                val historyParam = params[index]
                if (dataManager == null) {
                    getChannelEventFor(historyParam, additionConfiguration, false)
                } else {
                    // Each param whose latest cache is a Cache.Single becomes an Output event
                    // emitted before live events, so a new subscriber gets the current value at
                    // once.
                    val outputs = historyParam.mapNotNull {
                        val cache = dataManager.getLatestCache(TargetKey(it))
                        if (cache is Cache.Single) {
                            ChannelEvent.Message.Output(
                                needKClass = additionConfiguration.kClass,
                                collection = listOf(cache.base)
                            )
                        } else null
                    }
                    // hasAllNeedCache is true only when every param produced a Cache.Single.
                    getChannelEventFor(historyParam, additionConfiguration, outputs.size == historyParam.size)
                        .run {
                            if (outputs.isNotEmpty()) {
                                startWithArray(*outputs.toTypedArray())
                            } else this
                        }
                }
            } ?: Flowable.empty()
        }
        if (fs.size == 1) {
            fs.first()
        } else {
            Flowable.merge(fs)
        }
    }

    /**
     * Concatenates the simple class name of recover with the WebSocket params joined by "_", with
     * no separator after the class name. Example: class name X with params a and b gives "Xa_b".
     * Empty params yield just the class name.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun SubscriptionConfiguration.Additional.getSaveSuffix(historyParams: Array<IHistoryParam>): String {
        return "${recover::class.simpleName}${
            historyParams.joinToString("_") {
                it.getParam(Api.WebSocket)
            }
        }"
    }

    /**
     * Set of the WebSocket param strings of all recorded entries, so equal strings from different
     * classes collapse into one. It is passed to RedirectParam.RealTime to match subscriptions.
     */
    private fun getAllParamStrings(): Set<String> {
        return additionParamMap.values.toList().map {
            it.param.getParam(platform = Api.WebSocket)
        }.toSet()
    }

    /**
     * Gates fetching. Set true when a LiquidationSignal subscription succeeds, and false on close
     * or on its unsubscribe. Volatile so that deferred blocks see writes made by the receive
     * callbacks.
     */
    @Volatile
    var receiveLiquidationSignalSubscription = false

    /**
     * On close, every recorded entry is kept but reset to unsent and the flag is cleared, so the
     * next LiquidationSignal subscription refetches them all. An empty map skips the rewrite.
     */
    override fun onReceiveClose() {
        receiveLiquidationSignalSubscription = false
        val needReplace = additionParamMap.mapValues {
            return@mapValues AdditionSendStatus(
                hasSend = false,
                param = it.value.param
            )
        }
        if (needReplace.isEmpty()) return
        additionParamMap.run {
            clear()
            putAll(needReplace)
        }
    }

    override fun onReceiveSubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        subscription: ChannelEvent.Subscription.Subscribe.Success
    ) {
        // A LiquidationSignal subscription enables fetching and passes every recorded value on.
        // Values come from all classes, but requestHistoryForValues matches only keys paired with
        // needKClass.
        if (sourceKClass == LiquidationSignal::class) {
            receiveLiquidationSignalSubscription = true
            requestHistoryForValues(
                needKClass = needKClass,
                values = *additionParamMap.values.toList().map {
                    it.param.getParam(platform = Api.WebSocket)
                }.toTypedArray()
            )
            return
        }
        // For a real-time source, the redirection handler checks whether the subscription concerns
        // a recorded param string. If it does, the subscription's values are requested.
        val realtimeConfig = kClassToConfigurationMap[sourceKClass] as? SubscriptionConfiguration.RealTime
        realtimeConfig?.also {
            val paramStrings = getAllParamStrings()
            val redirectParam = RedirectParam.RealTime(
                configuration = realtimeConfig,
                historyParamStrings = paramStrings
            )
            if (getRedirectionHandler().belongsTo(
                    receivedSubscription = subscription,
                    redirectParam = redirectParam
                )
            ) {
                requestHistoryForValues(needKClass, *subscription.value)
            }
        }
    }

    override fun onReceiveUnsubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        unSubscription: ChannelEvent.Subscription.Unsubscribe.Success
    ) {
        // Unsubscribes from unknown provider ids are ignored.
        val subscriberInfo = providerIdToSubscriberInfoMap[unSubscription.providerId] ?: return
        // Same reset as in onReceiveClose, except that it also runs when the map is empty.
        if (subscriberInfo.kClass == LiquidationSignal::class) {
            receiveLiquidationSignalSubscription = false
            val needReplace = additionParamMap.mapValues {
                return@mapValues AdditionSendStatus(
                    hasSend = false,
                    param = it.value.param
                )
            }
            additionParamMap.run {
                clear()
                putAll(needReplace)
            }
            return
        }
        val realtimeConfig = kClassToConfigurationMap[sourceKClass] as? SubscriptionConfiguration.RealTime
        realtimeConfig?.also { config ->
            val paramStrings = getAllParamStrings()
            val redirectParam = RedirectParam.RealTime(
                configuration = realtimeConfig,
                historyParamStrings = paramStrings
            )
            if (getRedirectionHandler().belongsTo(
                    receivedSubscription = unSubscription,
                    redirectParam = redirectParam
                )
            ) {
                // Only the unsubscribed value's status is reset, and only while fetching is
                // enabled, so a later subscribe for that value fetches it again.
                val key = needKClass to subscriberInfo.value
                if (receiveLiquidationSignalSubscription) {
                    val existAdditionSendStatus = additionParamMap[key]
                    if (existAdditionSendStatus != null) {
                        additionParamMap[key] = existAdditionSendStatus.copy(hasSend = false)
                    }
                }
            }
        }
    }

    /**
     * Clears the class's cached data at once, then after the delay refetches every recorded param
     * of the class with needClear true, regardless of hasSend or the LiquidationSignal flag. If no
     * param is recorded, the fetch is skipped but the clear has already happened. Once the
     * coroutine starts, NonCancellable keeps the delay and fetch running even if ioScope is
     * cancelled.
     */
    final override fun refreshAdditionData(configuration: SubscriptionConfiguration) {
        val dataManager = eventDataManagerMap[configuration.kClass]
        dataManager?.onDataClear()

        val param = additionParamMap.entries
            .filter { it.key.first == configuration.kClass }
            .map {
                it.value.param
            }.toList()

        if (param.isEmpty()) return

        ioScope.launch {
            //延遲 fetch api data
            withContext(NonCancellable) {
                delay(TEMP_COMMODITY_DELAY_FETCH_WAIT_TIME)
                ensureDataManager(configuration)
                fetchHistory(
                    subscriptionConfiguration = configuration,
                    historyParams = param.toTypedArray(),
                    needClear = true
                )
            }
        }
    }

    companion object {
        /**
         * Delay in milliseconds, 30 seconds, before refreshAdditionData refetches.
         */
        const val TEMP_COMMODITY_DELAY_FETCH_WAIT_TIME = 30_000L
    }
}
