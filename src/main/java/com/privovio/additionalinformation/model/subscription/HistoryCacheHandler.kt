/*
 * Runs history-type subscriptions: it waits until LiquidationSignal is subscribed and every
 * real-time type a history type depends on has reported a subscription for the same target, then
 * requests history through webImpl.getOtherQuery, stores the rows through additionDao and emits
 * them on historyEventProcessor. getChannel builds one Flowable per requested type from shared
 * flows kept in handlerEventMap, and starts it with the latest cached data from the type's data
 * manager. The WebSocket callbacks onReceiveSubscribe, onReceiveUnsubscribe and onReceiveClose
 * update liquidationSubscribed, receiveKeyMap and sendStatusMap. checkOrFetchHistory and
 * sendStatusForNeeds read that state to decide which targets still need fetching.
 * loadCacheAndNotify serves stored rows and calls fetchHistory for the rest, while cacheStatusMap
 * records per save key the last stored base and whether the last save was complete.
 */
package com.privovio.additionalinformation.model.subscription

import androidx.annotation.VisibleForTesting
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.NonCacheDataManager
import com.privovio.additionalinformation.model.datamanager.ReferenceConverter
import com.privovio.additionalinformation.model.datamanager.TargetKey
import com.privovio.additionalinformation.model.local.AdditionCache
import com.privovio.additionalinformation.model.local.AdditionDao
import com.privovio.additionalinformation.model.local.StrategyDao
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.remote.Param
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.remote.UpdateParam
import com.privovio.additionalinformation.model.remote.UpdateUseCase
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.HistoryCacheStatus
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.additionalinformation.util.CalendarUtil
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * [Additional.History] 資料型別之訂閱處理器
 *
 * @param webSocketProvider [IWebSocketProvider]
 * @param webImpl [AdditionalInformationRevisitWeb]
 * @param kClassToConfigurationMap [SubscriptionConfiguration] 設定檔
 * @param eventDataManagerMap [BaseDataManager] map. key 必須與 [SubscriptionConfiguration] 內的 [KClass] 對應！
 * @param managerFactoryMap 欲建立 [BaseDataManager.Factory] 之訂閱型別
 * @param kClassToReferencesMap 需要額外訂閱資料的資料型別對應表
 * @param referenceConverterMap 欲使用之 [ReferenceConverter]
 * @param providerIdToSubscriberInfoMap provider id 對應 [SubscriberInfo] 之 map
 * @param operatorDispatcher operator 用的 dispatcher
 * @param ioDispatcher IO 用的 dispatcher
 */
internal abstract class HistoryCacheHandler(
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
    ioDispatcher,
), UpdateChannelBase {

    companion object {
        /**
         * Lives in the companion object, so a single value is shared by every instance of every
         * subclass, and other code in the module can change it.
         */
        internal var HISTORY_CACHE_DEBUG = false
    }

    /**
     * [LiquidationSignal] 訂閱狀況
     */
    @Volatile
    private var liquidationSubscribed = false

    /**
     * Built once, on first access, from the inherited historyChannelEvent stream. Events move to
     * the computation scheduler and pass only while eventDataManagerMap holds a manager for their
     * kClass, so events for a type that createDataManager has not set up yet are dropped. share()
     * lets every per-type flow built in getHistoryChannelEvent use one upstream subscription.
     */
    private val historyChannelEventLazy: Lazy<Flowable<ChannelEvent>> =
        lazy {
            historyChannelEvent
                .observeOn(Schedulers.computation())
                .map<Pair<Boolean, ChannelEvent>> { event ->
                    (eventDataManagerMap[event.kClass] != null) to event
                }
                .filter { (hasManager, _) -> hasManager }
                .map { (_, event) -> event }
                .doOnCancel {
                    // share() cancels upstream when its last subscriber leaves, which fires this
                    // hook. Clearing historyEventMap then drops every per-type flow derived from
                    // this stream, so the next getHistoryChannelEvent call builds a new one
                    // instead of returning a disconnected one.
                    historyEventMap.clear()
                }
                .share()
        }

    /**
     * Keyed by getSaveType(kClass, suffix). Each status holds the last parsed base stored under
     * that key and whether the last save returned the full requested count. fetchInitialHistory
     * skips keys whose status is full, and loadCacheAndNotify removes the status before fetching
     * more.
     */
    private val cacheStatusMapLazy: Lazy<MutableMap<String, HistoryCacheStatus>> =
        lazy { ConcurrentHashMap<String, HistoryCacheStatus>() }

    /**
     * Used as a concurrent set. A key (need type, source type, target) is added when
     * onReceiveSubscribe sees a subscription success for that combination and is removed on the
     * matching unsubscribe; only containsKey is ever checked, so the Any() values carry nothing.
     */
    private val receiveKeyMapLazy: Lazy<ConcurrentHashMap<HistoryReceiveKey, Any>> =
        lazy { ConcurrentHashMap() }

    /**
     * One entry per (history type, WebSocket target). hasSend false means the target still waits
     * for a fetch, and true means a fetch has been started. The stored param is what
     * sendStatusForNeeds later passes to fetchInitialHistory for a deferred target.
     */
    private val sendStatusMapLazy: Lazy<ConcurrentHashMap<Pair<KClass<*>, String>, AdditionSendStatus>> =
        lazy { ConcurrentHashMap() }

    private val redirectionHandlerLazy: Lazy<RedirectionHandler> =
        lazy { RedirectionHandler() }

    /**
     * Each of these getters forces its lazy value, so whichever caller reads first creates the map
     * or handler.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val cacheStatusMap: MutableMap<String, HistoryCacheStatus>
        get() = cacheStatusMapLazy.value

    val sendStatusMap: ConcurrentHashMap<Pair<KClass<*>, String>, AdditionSendStatus>
        get() = sendStatusMapLazy.value

    val receiveKeyMap: ConcurrentHashMap<HistoryReceiveKey, Any>
        get() = receiveKeyMapLazy.value

    val redirectionHandler: RedirectionHandler
        get() = redirectionHandlerLazy.value

    /**
     * 檢查資料是否需要拉取更多歷史資料，或是尚未發射訂閱
     *
     * @param configuration 訂閱設定檔
     * @param params 使用者訂閱參數
     */
    private fun checkOrFetchHistory(
        configuration: SubscriptionConfiguration.Additional.History,
        params: Array<IHistoryParam>
    ) {
        /**
         * 資料需要等待 [LiquidationSignal]
         *
         * 因此不應該執行任何歷史資料拉取
         */
        if (liquidationSubscribed.not()) {
            // Until LiquidationSignal is subscribed, each param is only recorded as unsent,
            // overwriting any earlier status for the same target, including one already marked
            // sent. onReceiveSubscribe later passes these entries to sendStatusForNeeds.
            params.forEach { param ->
                val target = param.getParam(Api.WebSocket)
                sendStatusMap[configuration.kClass to target] = AdditionSendStatus(
                    hasSend = false,
                    param = param,
                )
            }
            return
        }

        /**
         * 用來查詢是否資料依賴型別需要等待
         */
        val waitAllData = params.filter { param ->
            val target = param.getParam(Api.WebSocket)
            // A type with no entry in kClassToReferencesMap fails this filter for every param, so
            // this path neither fetches it nor records a status for it.
            val references = kClassToReferencesMap[configuration.kClass]
                ?: return@filter false

            // LiquidationSignal counts as received, because this point is reached only while
            // liquidationSubscribed is true. Every other reference needs a receiveKeyMap entry for
            // this exact type and target. Example: references [LiquidationSignal, A] with target
            // "X" pass only after onReceiveSubscribe stored HistoryReceiveKey(this type, A, "X").
            val hasAllResponse = references.all { reference ->
                reference == LiquidationSignal::class ||
                        receiveKeyMap.containsKey(
                            HistoryReceiveKey(
                                needKClass = configuration.kClass,
                                sourceKClass = reference,
                                value = target
                            )
                        )
            }

            val pair = configuration.kClass to target
            if (hasAllResponse.not()) {
                // The missing reference leaves the target recorded as waiting, so
                // sendStatusForNeeds can fetch it once that subscription arrives.
                sendStatusMap[pair] = AdditionSendStatus(hasSend = false, param = param)
                false
            } else {
                // A target passes when it has no status or its status is still unsent, which keeps
                // a target that was already started from being fetched twice.
                val status = sendStatusMap[pair]
                (status != null && status.hasSend).not()
            }
        }
        val validParams = waitAllData.toTypedArray()
        if (validParams.isEmpty()) {
            return
        }

        // saveHistory hands the received rows to eventDataManagerMap, and historyChannelEventLazy
        // drops events for types without a manager, so the manager is created before any request
        // starts.
        createDataManager(configuration)
        fetchInitialHistory(
            configuration,
            validParams
        )
        // fetchInitialHistory only launches coroutines, so each target is marked sent as soon as
        // its request has been started, whatever the outcome turns out to be.
        validParams.forEach { param ->
            val target = param.getParam(Api.WebSocket)
            sendStatusMap[configuration.kClass to target] =
                AdditionSendStatus(hasSend = true, param = param)
        }
    }

    /**
     * 取得指定歷史資料型別之共用事件流
     */
    private fun getHistoryChannelEvent(
        configuration: SubscriptionConfiguration.Additional.History,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        // historyEventMap keeps one shared flow per configuration. Later calls return that flow,
        // and the params they pass have no effect until the entry is removed.
        val key = EventFlowKey(configuration)
        return historyEventMap.getOrPut(key) {
            historyChannelEventLazy.value
                .doOnSubscribe {
                    // Placed before share(), this hook fires when the shared flow connects, that
                    // is, for its first subscriber and not for each one. The check is then
                    // deferred through runWhenSubscribed.
                    runWhenSubscribed {
                        checkOrFetchHistory(
                            configuration = configuration,
                            params = params
                        )
                    }
                }
                .doOnCancel {
                    // Removing the entry once the last subscriber cancels makes the next call
                    // build a new flow with its own params.
                    historyEventMap.remove(EventFlowKey(configuration))
                }
                .filter { event ->
                    event.kClass == configuration.kClass
                }
                .share()
        }
    }

    /**
     * 取得指定歷史資料型別之依賴資料事件流
     */
    private fun getReferenceChannelEvent(
        configuration: SubscriptionConfiguration.Additional.History,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        // Maps each target to its param, and with duplicate targets the last param wins. Below,
        // only whether the map is empty matters.
        val targetToParam = params.map { param -> param.target to param }.toMap()
        val key = EventFlowKey(configuration)
        // Cached per configuration in referenceEventMap, so only the params of the call that
        // created the entry decide what passes.
        return referenceEventMap.getOrPut(key) {
            val reference = RedirectParam.Reference(configuration)
            // Keeps the Reference.Base events that redirectionHandler assigns to this
            // configuration, and wraps each single value as a one-element Output for this type.
            referenceEvent
                .filter { event ->
                    event is Reference.Base && redirectionHandler.belongsTo(event, reference)
                }
                .map { event ->
                    val output = ChannelEvent.Message.Output(
                        kClass = configuration.kClass,
                        value = listOf((event as Reference.Base).value)
                    )
                    // This flag is the same for every event: with a non-empty params array every
                    // event passes, and with an empty one none do.
                    targetToParam.isNotEmpty() to output
                }
                .filter { (isTarget, _) -> isTarget }
                .map { (_, event) -> event }
                .cast(ChannelEvent::class.java)
                .share()
        }
    }

    /**
     * 建立資料快取庫
     *
     * @param configuration 使用者此次訂閱的設定檔
     */
    fun createDataManager(configuration: SubscriptionConfiguration.Additional.History) {
        // Keyed by type alone, so the first configuration seen for a type decides its manager, and
        // later configurations of that type reuse it.
        val key = configuration.kClass
        if (eventDataManagerMap[key] == null) {
            // When managerFactoryMap has no factory for the type, a NonCacheDataManager is stored
            // instead.
            val manager = managerFactoryMap[configuration.kClass]
                ?.getManager(configuration)
                ?: NonCacheDataManager()
            eventDataManagerMap[key] = manager
        }
    }

    /**
     * 檢查使用者訂閱，是否須使用剛剛收到的資料，重新發送更多歷史資料 & 發射訂閱狀態
     *
     * @param needKClass 需要重新檢查的使用者訂閱型別
     * @param sourceKClass 剛剛收到即時資料的型別
     */
    fun sendStatusForNeeds(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        vararg value: String
    ) {
        // Nothing is fetched before LiquidationSignal is subscribed. The pending statuses stay as
        // they are, and onReceiveSubscribe calls this method again once the subscription succeeds.
        if (liquidationSubscribed.not()) {
            return
        }

        /**
         * 取得使用者依賴型別 list
         */
        val needs = kClassToReferencesMap[needKClass]?.takeIf { needs ->
            needs.any { it == sourceKClass }
        } ?: return

        /**
         * 取得指定型別資料需要設定檔
         */
        val needConfiguration = kClassToConfigurationMap[needKClass]
                // Returns early unless needKClass lists sourceKClass among its references and has
                // a History configuration.
                as? SubscriptionConfiguration.Additional.History
                ?: return

        /**
         * 用來判斷此次是否需要全部資料下載
         */
        val checkNeeds = value.mapNotNull { target ->
            val pair = needKClass to target
            // A target with no status was never recorded for this type by checkOrFetchHistory, so
            // it yields null and is dropped.
            val status: AdditionSendStatus? = sendStatusMap[pair]
            // For a LiquidationSignal source, every other reference must already be received for
            // the target. For any other source, a recorded status is enough, and the other
            // references of the type are not checked on this path.
            when (sourceKClass) {
                /**
                 * 若是 [LiquidationSignal]
                 *
                 * 需檢查 [receiveKeyMap] 內是否已收到所有依賴型別之訂閱
                 */
                LiquidationSignal::class -> {
                    // Example: references [LiquidationSignal, A, B] with target "X" pass only when
                    // receiveKeyMap holds the keys for A/"X" and B/"X". A type whose only
                    // reference is LiquidationSignal passes at once.
                    val allNeeds = needs
                        .filter { it != LiquidationSignal::class }
                    val hasResponse = allNeeds.isEmpty() ||
                            allNeeds.all { reference ->
                                HistoryReceiveKey(
                                    needKClass = needKClass,
                                    sourceKClass = reference,
                                    value = target
                                ).let { receiveKeyMap.containsKey(it) }
                            }
                    if (hasResponse) {
                        status?.let { target to it }
                    } else {
                        null
                    }
                }

                /**
                 * 若是其他即時訂閱
                 */
                else -> status?.let { target to it }
            }
        }.filter { it.second.hasSend.not() }

        // After the hasSend filter, only targets still unsent remain; if there are none, no fetch
        // is started.
        if (checkNeeds.isEmpty()) {
            return
        }
        runWhenSubscribed {
            // The params come from the stored statuses, so each fetch uses the param recorded when
            // the user subscribed rather than the incoming value strings.
            val params = checkNeeds.map { it.second.param }.toTypedArray()

            createDataManager(needConfiguration)
            fetchInitialHistory(
                configuration = needConfiguration,
                params = params
            )
            // Targets are marked sent only inside the deferred block, right after
            // fetchInitialHistory has launched its requests.
            checkNeeds.forEach { (value, status) ->
                sendStatusMap[needKClass to value] =
                    status.copy(hasSend = true)
            }
        }
    }

    /**
     * Stores one batch of history rows, updates the type's data manager and cache status, then
     * emits the stored rows. requireCount is how many rows the caller asked for, and comparing it
     * with the number read back decides isFull.
     */
    internal suspend fun saveHistory(
        configuration: SubscriptionConfiguration.Additional.History,
        param: Param,
        historyDataList: List<List<String>>,
        requireCount: Int
    ) = withContext(operatorDispatcher) {
        val suffix = getSuffix(configuration, param.target)
        // Rows expire maxSavedTime milliseconds after the current time given by
        // CalendarUtil.getTaiwanTime.
        val expiredTime =
            CalendarUtil.getTaiwanTime().timeInMillis + configuration.maxSavedTime
        // Each row is parsed here only to compute its comparison value. That value is stored next
        // to the raw row, and loadCacheAndNotify passes a comparison to additionDao.getNext to
        // choose where reading starts.
        val list = historyDataList.map { data ->
            val base = configuration.parser.parse(data = data)
            val comparison = configuration.continuityDefinition.comparison.invoke(base)
            comparison to data
        }
        // async followed at once by await runs the save in sequence. saveCacheAndGetIds uses
        // NonCancellable, so the insert finishes even if this coroutine is cancelled.
        val idList =
            async {
                saveCacheAndGetIds(
                    suffix = suffix,
                    kClass = configuration.kClass,
                    expiredTime = expiredTime,
                    version = configuration.version,
                    valueWithComparison = list
                )
            }.await()
        // Rows are read back by id, and any id whose lookup returns null is dropped. That lowers
        // cacheList.size and can make isFull false.
        val cacheList = idList.mapNotNull {
            additionDao.getCache(it)
        }
        // Example: a request for 50 rows that stores and reads back 50 gives isFull true, while 30
        // gives false. fetchInitialHistory and updateChannel pass the response size, so for them
        // isFull depends only on every row being read back.
        val isFull = cacheList.size == requireCount
        eventDataManagerMap.getNewDataAndUpdate(
            eventKClass = configuration.kClass,
            cacheInfo = CacheInfo(
                target = param.target,
                isFull = isFull,
                needUpdateValues = cacheList
            )
        )
        // The last stored row becomes lastBase, which is null only when nothing was stored.
        val lastBase = cacheList.lastOrNull()?.let { cache ->
            configuration.parser.parse(cache.value)
        }
        val key = getSaveType(configuration.kClass, suffix)
        // A full save that has rows keeps the existing isFull and replaces lastBase, or creates a
        // full status. A full save with no rows, which needs requireCount 0, marks the existing
        // status full. A partial save keeps the existing lastBase and sets isFull false, and uses
        // the new lastBase only when no status existed.
        cacheStatusMap[key] = if (isFull) {
            if (lastBase != null) {
                (cacheStatusMap[key])?.copy(lastBase = lastBase) ?: HistoryCacheStatus(
                    lastBase = lastBase,
                    isFull = true
                )
            } else {
                cacheStatusMap[key]?.copy(isFull = true) ?: HistoryCacheStatus(
                    lastBase = null,
                    isFull = true
                )
            }
        } else {
            (cacheStatusMap[key])?.copy(isFull = false) ?: HistoryCacheStatus(
                lastBase = lastBase,
                isFull = false
            )
        }
        // The emitted list holds the rows as read back from the cache, in idList order, not the
        // raw response.
        val addition = ChannelEvent.Message.History.Addition(
            kClass = configuration.kClass,
            list = cacheList.map { it.value }
        )
        // Emitting comes after the cache and status updates, so a subscriber that reacts to this
        // event finds them already saved.
        historyEventProcessor.onNext(addition)
    }

    /**
     * 若有訂閱，才執行 [runnable]
     */
    fun runWhenSubscribed(
        runnable: () -> Unit
    ) {
        // Passes the runnable to doAfterHasSubscribers together with four processors: the channel,
        // history and reference processors and the WebSocket provider's processor.
        doAfterHasSubscribers(
            flowables = arrayOf(
                channelEventProcessor,
                historyEventProcessor,
                referenceEventProcessor,
                webSocketProvider.processor,
            ),
            callback = {
                runnable.invoke()
            }
        )
    }

    /**
     * 檢查並發射快取資料
     */
    suspend fun loadCacheAndNotify(
        configuration: SubscriptionConfiguration.Additional.History,
        param: Param,
        lastBase: ChannelEvent.Message.Base,
        comparison: Long,
        count: Int
    ) = withContext(operatorDispatcher) {
        val suffix = getSuffix(configuration, param.target)
        // Passing the current time as expiredTime makes getNext compare stored expiry times
        // against now.
        val expiredTime = CalendarUtil.getTaiwanTime().timeInMillis
        // Reads at most count rows for this type and target with a matching version, using
        // comparison as the starting point.
        val list = additionDao.getNext(
            suffix = getSaveType(
                kClass = configuration.kClass,
                suffix = suffix
            ),
            expiredTime = expiredTime,
            version = configuration.version,
            comparison = comparison,
            limit = count
        ).map { it.value }

        when {
            /**
             * 若只有 1 筆以下的快取，需重新拉取資料
             */
            list.size <= 1 -> {
                // With no cached rows, the status is removed so that a stale full flag cannot
                // survive, and then count rows are fetched with lastBase as the base.
                if (list.isEmpty()) {
                    /**
                     * 完全沒有快取資料，就應該全部重新拉取
                     */
                    cacheStatusMap.remove(
                        getSaveType(
                            kClass = configuration.kClass,
                            suffix = suffix
                        )
                    )
                    fetchHistory(
                        configuration = configuration,
                        param = param,
                        lastBase = lastBase,
                        requireCount = count
                    )
                } else {
                    /**
                     * 只有 1 筆，就發射該筆資料之 [ChannelEvent.Message.History.Addition]
                     */
                    val addition = ChannelEvent.Message.History.Addition(
                        kClass = configuration.kClass,
                        value = null,
                        list = list
                    )
                    // The single cached row is emitted before any fetch, so subscribers get cached
                    // data first.
                    historyEventProcessor.onNext(addition)
                    /**
                     * 若快取資料小於所需資料
                     */
                    if (count > 1) {
                        /**
                         * 移除快取狀態，並從該筆資料之後拉取其餘資料
                         */
                        cacheStatusMap.remove(
                            getSaveType(
                                kClass = configuration.kClass,
                                suffix = suffix
                            )
                        )
                        // Example: count 20 with one cached row emits that row, then fetches 19
                        // more using the parsed row as the base.
                        val next = configuration.parser.parse(data = list.first())
                        fetchHistory(
                            configuration = configuration,
                            param = param,
                            lastBase = next,
                            requireCount = count - 1
                        )
                    }
                }
            }

            else -> {
                // Each neighbouring pair of rows is checked with continuityDefinition.define, and
                // the first gap ends the scan.
                val bases = list.map { configuration.parser.parse(data = it) }
                for (i in 1 until bases.size) {
                    val previous = bases[i - 1]
                    val current = bases[i]
                    val continuity =
                        configuration.continuityDefinition.define(left = previous, right = current)
                    if (continuity.not()) {
                        val saveType = getSaveType(
                            kClass = configuration.kClass,
                            suffix = suffix
                        )
                        val status = cacheStatusMap[saveType]
                        // Which side of the gap is recorded depends on the Base comparison
                        // operator: when current > previous, previous becomes lastBase, and
                        // otherwise current does. The other side serves as the fetch base below.
                        val newStatus = if (current > previous) {
                            status?.copy(lastBase = previous)
                                ?: HistoryCacheStatus(lastBase = previous, isFull = false)
                        } else {
                            status?.copy(lastBase = current)
                                ?: HistoryCacheStatus(lastBase = current, isFull = false)
                        }
                        cacheStatusMap[saveType] = newStatus
                        // Only the rows before the gap are emitted. Example: count 10 with a gap
                        // between indexes 3 and 4 emits rows 0 to 3, four in all, then fetches 6
                        // more from the greater of the two bases at the gap.
                        val shortCacheList = list.subList(0, i)
                        val addition = ChannelEvent.Message.History.Addition(
                            kClass = configuration.kClass,
                            value = null,
                            list = shortCacheList
                        )
                        historyEventProcessor.onNext(addition)
                        /**
                         * 若快取資料小於所需資料
                         */
                        if (shortCacheList.size < count) {
                            val newCount = count - shortCacheList.size
                            val next = if (current > previous) {
                                current
                            } else {
                                previous
                            }
                            fetchHistory(
                                configuration = configuration,
                                param = param,
                                lastBase = next,
                                requireCount = newCount
                            )
                        }
                        // Returning here keeps the whole list from being emitted below.
                        return@withContext
                    }
                }
                // With no gap the whole list is emitted. Example: 7 rows for count 10 remove the
                // status and fetch 3 more, using the last row as the base.
                val addition = ChannelEvent.Message.History.Addition(
                    kClass = configuration.kClass,
                    value = null,
                    list = list
                )
                historyEventProcessor.onNext(addition)
                /**
                 * 若快取資料小於所需資料
                 */
                if (list.size < count) {
                    cacheStatusMap.remove(
                        getSaveType(
                            kClass = configuration.kClass,
                            suffix = suffix
                        )
                    )
                    val newCount = count - list.size
                    val next = configuration.parser.parse(data = list.last())
                    fetchHistory(
                        configuration = configuration,
                        param = param,
                        lastBase = next,
                        requireCount = newCount
                    )
                }
            }
        }
    }

    /**
     * 初始化時補回歷史資料
     *
     * @param configuration 觸發訂閱的資料型別與參數
     * @param params 使用者本次訂閱的參數
     */
    fun fetchInitialHistory(
        configuration: SubscriptionConfiguration.Additional.History,
        params: Array<IHistoryParam>
    ) {
        /**
         * 只有 recoverType 之 ordinal 為 6 時才需要回補初始歷史資料
         */
        if (configuration.recoverType.ordinal == 6) {
            // A recover other than Recover.History also skips the fetch.
            val otherQuery = configuration.recover as? Recover.History
            otherQuery?.let {
                params.forEach { param ->
                    val suffix = getSuffix(
                        configuration = configuration,
                        target = param.target
                    )
                    // The status is read once per target here, outside the coroutine, so a save
                    // that finishes before the coroutine runs is not seen by its check.
                    val cacheStatus = cacheStatusMap[
                        getSaveType(
                            kClass = configuration.kClass,
                            suffix = suffix
                        )
                    ]
                    // Each target gets its own coroutine on ioScope, so the requests run
                    // independently and can be saved in any order.
                    ioScope.launch {
                        /**
                         * 已完整回補之資料不需再次拉取
                         */
                        if (cacheStatus?.isFull == true) {
                            return@launch
                        }
                        // The raw target string is the query value, unlike fetchOtherQuery, which
                        // asks the param for its History API form.
                        val result = webImpl.getOtherQuery(
                            requestType = it.requestType,
                            responseType = it.responseType,
                            columns = it.columns,
                            value = param.target,
                            processSteps = emptyList()
                        )
                        // A failure is emitted as ChannelEvent.Error for this type and nothing is
                        // saved. On success, requireCount equals the response size.
                        result.exceptionOrNull()?.let { error ->
                            historyEventProcessor.onNext(
                                ChannelEvent.Error(
                                    kClass = configuration.kClass,
                                    error = error
                                )
                            )
                        } ?: result.getOrThrow().let { value ->
                            saveHistory(
                                configuration = configuration,
                                param = param,
                                historyDataList = value,
                                requireCount = value.size
                            )
                        }
                    }
                }
            }
        }
    }

    override fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>,
    ): Flowable<ChannelEvent> {
        if (klass.isEmpty()) {
            return Flowable.empty()
        }
        // params is indexed in parallel with klass, so it must have at least as many entries. A
        // type without a History configuration adds an empty Flowable but keeps its position.
        return klass.mapIndexed { index, kClass ->
            val configuration =
                kClassToConfigurationMap[kClass] as? SubscriptionConfiguration.Additional.History
            val baseFlowable = when {
                /**
                 * 判斷是否為 [Additional.History] 之 [SubscriptionConfiguration]
                 */
                configuration != null -> {
                    val mayBeCache = eventDataManagerMap[kClass]
                    val param = params[index]
                    // Without a data manager there is no cache to replay, so only the live handler
                    // channel is returned.
                    val baseFlowable = if (mayBeCache == null) {
                        getHandlerChannel(
                            configuration,
                            param
                        )
                    } else {
                        /**
                         * 發送快取資料
                         */
                        val cacheDataArray = param
                            .mapNotNull { p ->
                                mayBeCache
                                    .getLatestCache(
                                        target = TargetKey(param = p),
                                    )
                                    ?.let { dataFetcher ->
                                        dataFetcher as? Cache.Multiple
                                    }
                                    ?.let { targetData ->
                                        ChannelEvent.Message.Output(
                                            kClass = kClass,
                                            value = targetData.bases
                                        )
                                    }
                            }
                            .toTypedArray()

                        // Only Cache.Multiple results are replayed, each as an Output carrying
                        // that cache's bases. startWithArray sits after the shared flow, so every
                        // new subscriber gets these cached outputs before live events.
                        val output = if (cacheDataArray.isEmpty()) {
                            getHandlerChannel(
                                configuration,
                                param
                            )
                        } else {
                            getHandlerChannel(
                                configuration,
                                param
                            ).startWithArray(*cacheDataArray)
                        }
                        output
                    }
                    baseFlowable
                }
                else -> Flowable.empty()
            }

            baseFlowable
        }.let { list ->
            if (list.size == 1) {
                // A single type returns its flow directly. Several types are merged, and their
                // events interleave in the order they arrive.
                list.first()
            } else {
                Flowable.merge(list)
            }
        }
    }

    /**
     * 本次訂閱參數，應儲存之 key
     */
    @VisibleForTesting
    fun getSuffix(
        configuration: SubscriptionConfiguration.Additional,
        target: String
    ): String {
        // Example: a Recover.History recover with target "X1" gives "HistoryX1". The suffix goes
        // into getSaveType, so both the recover kind and the target keep stored rows apart.
        val name = configuration.recover::class.simpleName
        return name + target
    }

    /**
     * 將指定 [configuration] 與對應之訂閱參數 [param]，透過 [Api.OtherQuery.History] 進行歷史回補
     *
     * @param configuration 資料設定檔
     * @param param [IHistoryParam]
     * @param otherQuery 欲查詢之歷史區間
     */
    suspend fun fetchOtherQuery(
        configuration: SubscriptionConfiguration.Additional.History,
        param: IHistoryParam,
        otherQuery: Api.OtherQuery.History
    ) = withContext(ioDispatcher) {
        // A configuration whose recover is not Recover.History does nothing here.
        val history = configuration.recover as? Recover.History
            ?: return@withContext

        // The query value comes from param.getParam with the History query, which carries the base
        // and count built in fetchHistory.
        val result = webImpl.getOtherQuery(
            requestType = history.requestType,
            responseType = history.responseType,
            columns = history.columns,
            value = param.getParam(apiType = otherQuery),
            processSteps = emptyList()
        )
        result.exceptionOrNull()?.let { error ->
            historyEventProcessor.onNext(
                ChannelEvent.Error(
                    kClass = configuration.kClass,
                    error = error
                )
            )
        } ?: result.getOrThrow().let { value ->
            val requireCount = otherQuery.count
            // requireCount is the count requested, not the response size, so a short response is
            // saved with isFull false.
            saveHistory(
                configuration = configuration,
                param = param,
                historyDataList = value,
                requireCount = requireCount
            )
        }
    }

    /**
     * 手動呼叫更新指定 [configuration] 與對應之參數 [param]
     *
     * @param configuration 資料設定檔
     * @param param [UpdateParam]
     * @param useCase 欲拉取哪種型態之資料
     */
    suspend fun updateHistory(
        configuration: SubscriptionConfiguration.Additional.History,
        param: UpdateParam,
        useCase: UpdateUseCase
    ) = withContext(ioDispatcher) {
        val history = configuration.recover as? Recover.History
            ?: return@withContext

        // The value is built by the update param for the chosen use case, for example
        // HistoryFromMiddle, which fetchHistory builds with a base and nextCount.
        val result = webImpl.getOtherQuery(
            requestType = history.requestType,
            responseType = history.responseType,
            columns = history.columns,
            value = param.get(useCase = useCase),
            processSteps = emptyList()
        )
        result.exceptionOrNull()?.let { error ->
            historyEventProcessor.onNext(
                ChannelEvent.Error(
                    kClass = configuration.kClass,
                    error = error
                )
            )
        } ?: result.getOrThrow().let { value ->
            val requireCount = useCase.nextCount
            // As in fetchOtherQuery, a response shorter than nextCount is saved with isFull false.
            saveHistory(
                configuration = configuration,
                param = param,
                historyDataList = value,
                requireCount = requireCount
            )
        }
    }

    fun getHandlerChannel(
        configuration: SubscriptionConfiguration.Additional.History,
        param: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        // Becomes true only inside defaultValue, that is, only when this call creates the shared
        // flow.
        var needCheckAndFetch = false

        val key = EventFlowKey(configuration)
        val eventFlow = handlerEventMap.getOrPut(
            key = key,
            defaultValue = {
                needCheckAndFetch = true
                channelEvent
                    .filter { event ->
                        event.kClass == configuration.kClass
                    }
                    .doOnSubscribe {
                        /**
                         * 取消延遲排程工作，並於有訂閱者後檢查或拉取歷史資料
                         */
                        removeAndCancelDelayJob(configuration.kClass)
                        // Sitting before share(), this hook runs when the shared flow connects. It
                        // cancels any delayed job for the type and defers the history check until
                        // channelEventProcessor has subscribers, using the params of the call that
                        // created the flow.
                        doAfterHasSubscribers(
                            flowables = arrayOf(channelEventProcessor),
                            callback = {
                                checkOrFetchHistory(
                                    configuration = configuration,
                                    params = param
                                )
                            }
                        )
                    }
                    .doOnCancel {
                        // Removing the key once the last subscriber leaves makes the next call
                        // create a new flow with a new connect-time check.
                        handlerEventMap.remove(key)
                    }
                    .share()
            }
        )

        // When the flow already existed, its connect hook does not run again, so the check is
        // scheduled directly with this call's params.
        if (needCheckAndFetch.not()) {
            runWhenSubscribed {
                checkOrFetchHistory(
                    configuration = configuration,
                    params = param
                )
            }
        }

        /**
         * 依 target 去除重複之參數
         */
        val targets = hashSetOf<String>()
        // Removes params with duplicate targets, but below only whether any remain matters: an
        // empty params array gives a flow that emits nothing, and otherwise every event of the
        // type passes.
        val valueParams = param.filter { params ->
            targets.add(params.target)
        }

        val allData =
            eventFlow
                .map { event ->
                    valueParams.isNotEmpty() to event
                }
                .filter { (isTarget, _) -> isTarget }
                .map { (_, event) -> event }

        return allData
    }

    /**
     * Gives the WebSocket targets of every recorded status across all types, with duplicates
     * merged; the result serves as paramValues in redirect checks.
     */
    fun currentParamValues(): Set<String> =
        sendStatusMap.values.map { it.param.getParam(apiType = Api.WebSocket) }.toSet()

    /**
     * 拉取歷史資料
     */
    suspend fun fetchHistory(
        configuration: SubscriptionConfiguration.Additional.History,
        param: Param,
        lastBase: ChannelEvent.Message.Base,
        requireCount: Int
    ) {
        withContext(operatorDispatcher) {
            // Only these two Param kinds lead to a fetch.
            when (param) {
                /**
                 * 若是為 [IHistoryParam]，透過 [Api.OtherQuery.History] 拉取
                 */
                is IHistoryParam -> fetchOtherQuery(
                    configuration = configuration,
                    param = param,
                    otherQuery = Api.OtherQuery.History(
                        base = lastBase,
                        count = requireCount
                    )
                )

                /**
                 * 若是為 [UpdateParam]，透過 [UpdateUseCase.HistoryFromMiddle] 拉取
                 */
                is UpdateParam -> updateHistory(
                    configuration = configuration,
                    param = param,
                    useCase = UpdateUseCase.HistoryFromMiddle(
                        base = lastBase,
                        nextCount = requireCount
                    )
                )
            }
        }
    }

    /**
     * A closed connection closes the liquidation gate and forgets every received reference. Each
     * status is kept but reset to unsent, so its target is fetched again once the subscriptions
     * come back.
     */
    override fun onReceiveClose() {
        liquidationSubscribed = false
        receiveKeyMap.clear()
        // Copying before clearing and putting back leaves sendStatusMap with the same keys, all
        // unsent. With no statuses, the map is simply left empty.
        val temp = sendStatusMap.toMutableMap()
        temp.forEach {
            temp[it.key] = it.value.copy(hasSend = false)
        }
        sendStatusMap.clear()
        if (temp.isEmpty()) {
            return
        }
        sendStatusMap.putAll(temp)
    }

    override fun onReceiveData(
        needKClass: KClass<*>,
        data: List<ChannelEvent.Message.Base>
    ) {
        // The base handling runs first. Each item that is not a LiquidationSignal is then
        // forwarded as a Reference.Base tagged with needKClass, which getReferenceChannelEvent
        // filters through redirectionHandler.
        super.onReceiveData(needKClass, data)
        val validData = data.filter { it::class != LiquidationSignal::class }
        /**
         * 將資料發射至 referenceEventProcessor
         */
        validData.forEach { base ->
            val reference = Reference.Base(
                kClass = needKClass,
                value = base
            )
            referenceEventProcessor.onNext(reference)
        }
    }

    override fun onReceiveSubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        subscription: ChannelEvent.Subscription.Subscribe.Success
    ) {
        /**
         * [LiquidationSignal] 訂閱成功，此時可開始進行使用者訂閱
         */
        if (sourceKClass == LiquidationSignal::class) {
            // The gate must open before sendStatusForNeeds is called, because that method returns
            // at once while the flag is false.
            liquidationSubscribed = true
            // Passes every recorded target, including those of other types; sendStatusForNeeds
            // drops targets that have no status for needKClass.
            val params = sendStatusMap.values
                .map { it.param }
                .map { param -> param.getParam(apiType = Api.WebSocket) }
                .toTypedArray()
            sendStatusForNeeds(
                needKClass = needKClass,
                sourceKClass = sourceKClass,
                *params
            )
            return
        }

        val channelEventKClass =
            kClassToConfigurationMap[sourceKClass]
                    as? SubscriptionConfiguration.RealTime

        // The key is recorded for any source type, even one without a RealTime configuration, so
        // checkOrFetchHistory can count it later.
        val receiveKey = HistoryReceiveKey(
            needKClass = needKClass,
            sourceKClass = sourceKClass,
            value = subscription.value
        )
        /**
         * 將重新導向之即時資料資訊記錄下來
         */
        receiveKeyMap[receiveKey] = Any()

        channelEventKClass?.let { configuration ->

            val redirectParam = RedirectParam.RealTime(
                configuration = configuration,
                paramValues = currentParamValues()
            )
            // A fetch starts here only when redirectionHandler reports that the subscription
            // belongs to the currently recorded targets.
            val containValue = redirectionHandler.belongsTo(
                subscription = subscription,
                param = redirectParam
            )

            if (containValue) {
                sendStatusForNeeds(
                    needKClass = needKClass,
                    sourceKClass = sourceKClass,
                    subscription.value
                )
            }
        }
    }

    override fun onReceiveUnsubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        unSubscription: ChannelEvent.Subscription.Unsubscribe.Success
    ) {
        // An unsubscribe whose providerId is not in providerIdToSubscriberInfoMap is ignored. The
        // target value is taken from that info, not from the unsubscribe event.
        val info = providerIdToSubscriberInfoMap[unSubscription.providerId]
        info?.let {
            // Losing LiquidationSignal closes the gate and resets every status to unsent, as
            // onReceiveClose does, but receiveKeyMap is kept.
            if (it.kClass == LiquidationSignal::class) {
                liquidationSubscribed = false
                val temp = sendStatusMap.toMutableMap()
                temp.forEach { entry ->
                    temp[entry.key] = entry.value.copy(hasSend = false)
                }
                sendStatusMap.clear()
                sendStatusMap.putAll(temp)
                return
            }

            val configuration =
                kClassToConfigurationMap[sourceKClass] as? SubscriptionConfiguration.RealTime
                    ?: return

            val redirectParam = RedirectParam.RealTime(
                configuration = configuration,
                paramValues = currentParamValues(),
            )

            val receiveKey =
                HistoryReceiveKey(
                    needKClass = needKClass,
                    sourceKClass = sourceKClass,
                    value = info.value
                )

            // The key is removed before the redirect check, and whatever its result, so a later
            // checkOrFetchHistory waits for this reference again.
            receiveKeyMap.remove(receiveKey)

            val containValue = redirectionHandler.belongsTo(
                subscription = unSubscription,
                param = redirectParam
            )
            if (containValue) {
                val pair = needKClass to info.value
                // The status is reset only while the gate is open and only if it exists, so the
                // next subscribe success for this reference can fetch the target again.
                if (liquidationSubscribed) {
                    sendStatusMap[pair]?.let { status ->
                        sendStatusMap[pair] = status.copy(hasSend = false)
                    }
                }
            }
        }
    }

    /**
     * 將快取資料更新，並取得更新後各歷史訊息對應之 id.
     *
     * @param suffix 此資料之前綴 key
     * @param kClass 資料型別 [ChannelEvent]
     * @param expiredTime 資料過期時間 in millis
     * @param valueWithComparison first: 可供比較之基準值, second: 資料
     *
     * @return 所有資料 id
     */
    suspend fun saveCacheAndGetIds(
        suffix: String,
        kClass: KClass<*>,
        expiredTime: Long,
        version: Int,
        valueWithComparison: List<Pair<Long, List<String>>>
    ): List<Long> =
        withContext(operatorDispatcher + NonCancellable) {
            // The whole batch goes to additionDao.insert in one call, and its result is returned
            // as the id list. Every row shares one saveType, expiredTime and version.
            valueWithComparison
                .map {
                    val saveType = getSaveType(kClass, suffix)
                    AdditionCache(
                        saveType = saveType,
                        value = it.second,
                        expiredTime = expiredTime,
                        comparison = it.first,
                        version = version
                    )
                }.toTypedArray().let { array ->
                    additionDao.insert(*array)
                }
        }

    /**
     * 清除指定型別資料之快取資料與快取狀態
     *
     * @param configuration 資料設定檔
     */
    override fun refreshAdditionData(
        configuration: SubscriptionConfiguration
    ) {
        val kClass = configuration.kClass
        // Refreshes for LiquidationSignal are ignored.
        if (kClass == LiquidationSignal::class) {
            return
        }
        // Only this type's manager is cleared, but cacheStatusMap is emptied for every type, so
        // fetchInitialHistory no longer skips any target as full.
        eventDataManagerMap[kClass]?.onDataClear()
        cacheStatusMap.clear()
    }

    override fun updateChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<UpdateParam>>
    ) {
        if (klass.isEmpty()) {
            return
        }
        // Types without a History configuration or a Recover.History recover are skipped.
        // params[index] must exist for every type that is handled.
        klass.mapIndexed { index, kClass ->
            val configuration = kClassToConfigurationMap[kClass]
                    as? SubscriptionConfiguration.Additional.History
            configuration?.let {
                val history = it.recover as? Recover.History
                if (history != null) {
                    val newParams = params[index]
                    // Each type gets one coroutine that requests its params one after another. An
                    // error for one param is emitted as ChannelEvent.Error, and the loop goes on
                    // to the next.
                    ioScope.launch {
                        newParams.forEach { param ->
                            val result = webImpl.getOtherQuery(
                                requestType = history.requestType,
                                responseType = history.responseType,
                                columns = history.columns,
                                value = param.target,
                                processSteps = emptyList()
                            )
                            // As in fetchInitialHistory, the raw target is the query value and
                            // requireCount is the response size.
                            result.exceptionOrNull()?.let { error ->
                                historyEventProcessor.onNext(
                                    ChannelEvent.Error(
                                        kClass = configuration.kClass,
                                        error = error
                                    )
                                )
                            } ?: result.getOrThrow().let { value ->
                                saveHistory(
                                    configuration = configuration,
                                    param = param,
                                    historyDataList = value,
                                    requireCount = value.size
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
