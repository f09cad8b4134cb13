package com.privovio.additionalinformation.model.subscription

import app.subscription.handler.SubscribeChannelsLambda
import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.ext.toChannelEvent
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
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.additionalinformation.util.CalendarUtil
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class SimpleSubscriptionHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<@JvmSuppressWildcards KClass<out Any>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<@JvmSuppressWildcards KClass<out Any>, @JvmSuppressWildcards BaseDataManager>,
    strategyDao: StrategyDao,
    additionDao: AdditionDao,
    private val managerFactoryMap: Map<@JvmSuppressWildcards KClass<out Any>, BaseDataManager.Factory>,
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

    private val statusChannelEventMap by lazy { ConcurrentHashMap<EventFlowKey, Flowable<ChannelEvent>>() }

    private val realTimeChannelEventMap by lazy { ConcurrentHashMap<EventFlowKey, Flowable<ChannelEvent>>() }

    // History events, kept only for classes that have a data manager
    private val historyEvent by lazy {
        // History events for classes without a data manager are discarded, and share keeps one
        // upstream subscription for all per-class flows.
        getHistoryChannelEvent()
            .observeOn(Schedulers.computation())
            .map { event -> Pair(eventDataManagerMap.containsKey(event.kClass), event) }
            .filter { it.first }
            .map { it.second }
            .share()
    }

    private val redirectionHandler by lazy { RedirectionHandler() }

    /**
     * What [SubscribeChannelsLambda] needs to open the channel of one real-time class.
     */
    class SubscribeChannelsContext(
        val handler: SimpleSubscriptionHandler,
        val key: KClass<out Any>,
        val configuration: SubscriptionConfiguration.RealTime,
        val isLiquidationSignal: Boolean
    )

    init {
        // Opens the channel of each configuration asked for by getHandlerEvent2.
        realTimeSubscriptionProcessor.subscribe({ realTime ->
            SubscribeChannelsLambda(
                SubscribeChannelsContext(this, realTime.kClass, realTime, realTime.kClass == LiquidationSignal::class)
            ).invoke()
        }, { it.printStackTrace() })
    }

    suspend fun fetchHistoryOnIo(configuration: SubscriptionConfiguration.RealTime) =
        withContext(ioDispatcher) {
            val response = webImpl.getAll(configuration.subscribeChannel.columnNames, configuration.dataType, emptyList())
            val isError = response.onFailure {
                historyEventProcessor.onNext(
                    ChannelEvent.Error(
                        configuration.kClass,
                        it
                    )
                )
            }.isFailure
            // A failure has already been sent as ChannelEvent.Error, so getOrThrow below is only
            // reached on success.
            if (isError) return@withContext
            val data = response.getOrThrow()

            // NonCancellable lets the strategy record and the cached data finish writing even if
            // the caller is cancelled midway. The strategy is saved first, so the expiry record
            // exists for the data written after it.
            withContext(ioDispatcher + NonCancellable) {
                // This return only leaves the cache block. With CacheStrategy.Non nothing is
                // stored, but the history event is still emitted below.
                if (configuration.cacheStrategy == CacheStrategy.Non) return@withContext

                val expiredTime = withContext(operatorDispatcher) {
                    cacheTimeCalculator.getExpiredTime(
                        nowTime = CalendarUtil.getTaiwanTime(),
                        cacheStrategy = configuration.cacheStrategy
                    )
                }
                // The same identity is the requestParam for both saves, which ties the expiry
                // record to its cached rows.
                val identity = configuration.subscribeChannel::class.simpleName.toString()
                //Storing information in StrategyDao allows to determine the expired time.
                //只要有儲存資料到Strategy Dao就可以根據此紀錄來判斷誰過期
                saveToLocalStrategy(
                    expiredTime = expiredTime,
                    requestParam = identity,
                    kClass = configuration.kClass,
                    version = configuration.version
                )
                // Rows are sorted by their expiry time in milliseconds.
                saveToAdditionCache(
                    data = data,
                    saveSuffix = identity,
                    kClass = configuration.kClass,
                    expiredTime = expiredTime.timeInMillis,
                    dataVersion = configuration.version
                )
            }

            val historyEvent = ChannelEvent.Message.History.RealTime(
                kClass = configuration.kClass,
                dataCollection = data
            )
            historyEventProcessor.onNext(historyEvent)
        }

    fun createEventDataManager(configuration: SubscriptionConfiguration) {
        // Only the first configuration for a class creates its manager. Classes without a factory
        // get a NonCacheDataManager.
        eventDataManagerMap.getOrPut(configuration.kClass) {
            managerFactoryMap[configuration.kClass]?.getManager(configuration) ?: NonCacheDataManager()
        }
    }

    fun fetchHistory(configuration: SubscriptionConfiguration) {
        // Only ALL with a RealTime configuration fetches anything. Every other recover type is a
        // no-op.
        when (configuration.recoverType) {
            Information.Recover.ALL -> {
                if (configuration is SubscriptionConfiguration.RealTime) {
                    ioScope.launch {
                        fetchHistoryOnIo(configuration)
                    }
                }
            }
            Information.Recover.NON,
            Information.Recover.TARGET,
            Information.Recover.SIGNAL,
            Information.Recover.MULTIPLE,
            Information.Recover.OtherQuery,
            Information.Recover.HISTORY -> Unit
        }
    }

    fun getHistoryChannelEvent(realTime: SubscriptionConfiguration.RealTime): Flowable<ChannelEvent> {
        val key = EventFlowKey(realTime)
        // Each key gets one shared filtered view of the common history stream.
        return historyEventMap.getOrPut(key) {
            channelDebugLog(
                historyEvent
                    .filter { event ->
                        event.kClass == realTime.kClass
                    },
                "HistoryDebug"
            ) { it.toString() }
                .share()
        }
    }

    private fun getProviderId(realTime: SubscriptionConfiguration.RealTime): Long? {
        // The lookup uses an empty-string key. A missing, Unsubscribe or DoingSubscribe channel
        // yields no provider id.
        val subscribeState = subscribeChannelMap[SubscriptionKey(realTime.subscribeChannel, "")]?.subscribeState
        return when (subscribeState) {
            is SubscribeState.Unsubscribe, is SubscribeState.DoingSubscribe, null -> null
            is SubscribeState.Subscribed -> subscribeState.providerId
        }
    }

    fun getRealTimeChannelEvent(
        kClass: KClass<out Any>,
        realTime: SubscriptionConfiguration.RealTime
    ): Flowable<ChannelEvent> {
        val key = EventFlowKey(realTime)
        // Raw data that parses to an empty list is dropped, so Output never carries empty data.
        return realTimeChannelEventMap.getOrPut(key) {
            channelDebugLog(
                webSocketEvent
                    .observeOn(Schedulers.computation())
                    .filter { it is WebSocketEvent.Message }
                    .cast(WebSocketEvent.Message::class.java)
                    .map { message -> message.toChannelEvent(jsonParser) }
                    .filter { event ->
                        redirectionHandler.belongsTo(
                            event,
                            RedirectParam.RealTime(realTime, providerId = getProviderId(realTime))
                        )
                    },
                "realTime"
            ) { it.toString() }
                .filter { it is ChannelEvent.Message.RealTime.RawData }
                .cast(ChannelEvent.Message.RealTime.RawData::class.java)
                .map { rawData -> Pair(kClass, rawData.dataCollection.map { realTime.parser.parse(it) }) }
                .filter { it.second.isNotEmpty() }
                .map<ChannelEvent> { (eventKClass, data) -> ChannelEvent.Message.Output(eventKClass, data) }
                .share()
        }
    }

    fun getStatusChannelEvent(
        realTime: SubscriptionConfiguration.RealTime,
        skipHistory: Boolean
    ): Flowable<ChannelEvent> {
        val key = EventFlowKey(realTime)
        val subscribeChannel = realTime.subscribeChannel
        // One status flow is built per key, and the skipHistory value from that first call is
        // kept. Later calls reuse the flow until it is cancelled and removed, and the next
        // subscription then rebuilds it and runs onSubscribe again.
        return statusChannelEventMap.getOrPut(key) {
            channelDebugLog(
                webSocketEvent
                    .filter { it is WebSocketEvent.Message }
                    .cast(WebSocketEvent.Message::class.java)
                    .map { message -> message.toChannelEvent(jsonParser) }
                    .filter { event ->
                        redirectionHandler.belongsTo(
                            event,
                            RedirectParam.RealTime(realTime, providerId = getProviderId(realTime))
                        )
                    },
                "status"
            ) { it.toString() }
                .doOnSubscribe {
                    onSubscribe(realTime)
                }
                .doOnCancel {
                    statusChannelEventMap.remove(key)
                }
                .doOnNext {
                    // Every event reaching this point triggers a history fetch unless skipHistory
                    // is set. This happens before Message events are filtered out.
                    if (!skipHistory) {
                        fetchHistory(realTime)
                    }
                }
                .filter { it !is ChannelEvent.Message }
                .share()
        }
    }

    private fun onSubscribe(realTime: SubscriptionConfiguration.RealTime) {
        logOnSubscribe(realTime.dataType)
        val key = SubscriptionKey.forTypeAll(realTime.subscribeChannel)
        // When disconnected, the channel is recorded as Unsubscribe so a later subscription can
        // retry through the branch above.
        if (webSocketProvider.state.isConnected()) {
            val channel = subscribeChannelMap[key]
            if (channel == null) {
                // A false result from subscribe leaves the channel Unsubscribe, so the next call
                // retries.
                val state = if (webSocketProvider.subscribe(realTime.subscribeChannel)) {
                    SubscribeState.DoingSubscribe("")
                } else {
                    SubscribeState.Unsubscribe("")
                }
                subscribeChannelMap[key] = SubscribeChannel(realTime.subscribeChannel, state)
            } else if (channel.subscribeState is SubscribeState.Unsubscribe) {
                val state = if (webSocketProvider.subscribe(realTime.subscribeChannel)) {
                    SubscribeState.DoingSubscribe("")
                } else {
                    SubscribeState.Unsubscribe("")
                }
                subscribeChannelMap[key] = channel.copy(subscribeState = state)
            }
        } else {
            subscribeChannelMap[key] = SubscribeChannel(realTime.subscribeChannel, SubscribeState.Unsubscribe(""))
        }
    }

    override fun getChannel(klass: Array<KClass<*>>, params: Array<Array<IHistoryParam>>): Flowable<ChannelEvent> {
        // An empty class array gives an empty flow, with no subscription side effects.
        if (klass.isEmpty()) return Flowable.empty()

        return klass.map { kClass ->
            val configuration = kClassToConfigurationMap[kClass]
            when {
                // Because the type is nullable, this branch also matches a missing configuration,
                // and the null case returns an empty flow below. Any other configuration type
                // falls to the else branch.
                configuration is SubscriptionConfiguration.RealTime? -> {
                    if (configuration != null) {
                        // LiquidationSignal never replays cache and never fetches history.
                        if (configuration.kClass == LiquidationSignal::class) {
                            getHandlerEvent2(kClass, configuration, true)
                        } else {
                            val manager = eventDataManagerMap[kClass]
                            // Only Cache.Single entries are replayed. A missing manager gives an
                            // empty list.
                            val cacheList =
                                manager?.getAllCache(AllKey())?.mapNotNull { (it as? Cache.Single)?.base }
                                    ?: emptyList()
                            if (cacheList.isNullOrEmpty()) {
                                getHandlerEvent2(kClass, configuration)
                            } else {
                                val subscribeStatus =
                                    subscribeChannelMap[SubscriptionKey(configuration.subscribeChannel, "")]?.subscribeState

                                // Cached rows are prepended only when the channel is already
                                // Subscribed. Otherwise the caller gets live events only.
                                if (subscribeStatus is SubscribeState.Subscribed) {
                                    getHandlerEvent2(kClass, configuration).startWith(
                                        ChannelEvent.Message.Output(
                                            kClass,
                                            cacheList
                                        )
                                    )
                                } else {
                                    getHandlerEvent2(kClass, configuration)
                                }
                            }
                        }
                    } else {
                        Flowable.empty()
                    }
                }

                else -> {
                    Flowable.empty<ChannelEvent>()
                }
            }
        }.toList().let {
            // A single class returns its flow unchanged. Several are merged into one stream that
            // completes only after all of them complete.
            if (it.size == 1) {
                it.first()
            } else {
                Flowable.merge(it)
            }
        }
    }

    fun getHandlerEvent2(
        kc: KClass<out Any>,
        realTime: SubscriptionConfiguration.RealTime,
        skipHistory: Boolean = false
    ): Flowable<ChannelEvent> {
        val key = EventFlowKey(realTime)
        // The handler flow is shared per key. Cancelling schedules a delayed teardown, and a new
        // subscriber within that delay cancels it and reuses the same flow.
        return handlerEventMap.getOrPut(key) {
            channelEvent.filter { event ->
                redirectionHandler.belongsTo(
                    event,
                    RedirectParam.RealTime(realTime, providerId = getProviderId(realTime))
                )
            }.doOnSubscribe {
                // Cancel a pending delayed cancellation for this class
                removeAndCancelDelayJob(kc)
                // The subscription request for this configuration is emitted through
                // doAfterHasSubscribers on channelEventProcessor.
                doAfterHasSubscribers(arrayOf(channelEventProcessor)) {
                    realTimeSubscriptionProcessor.onNext(realTime)
                }
            }.doOnCancel {
                delayOnCancel(kc) {
                    removeDisposable(kc)
                    handlerEventMap.remove(key)
                }
            }.share()
        }
    }

    override fun refreshAdditionData(configuration: SubscriptionConfiguration) {
        // LiquidationSignal data is never cleared here. A class with no manager is also left
        // unchanged.
        if (configuration.kClass == LiquidationSignal::class) return
        val manager = eventDataManagerMap[configuration.kClass]
        manager?.onDataClear()
    }

    companion object
}
