/*
 * Adds a local database cache to the websocket subscription handling. Cached rows go into the
 * addition table, and per-type strategy rows hold an expiry time for them. Callers write rows with
 * saveToAdditionCache and record the expiry with saveToLocalStrategy. Later, checkCacheStrategy
 * compares that stored expiry with the current time to decide whether the cache is still usable.
 * Both tables are keyed by the string from getSaveType, so writes and reads must pass the same
 * class and suffix. Incoming liquidation signals are matched against each class's configuration,
 * may trigger refreshAdditionData, and are reported downstream as clean-data events.
 */
package com.privovio.additionalinformation.model.subscription

import android.util.Log
import androidx.annotation.CallSuper
import com.privovio.additionalinformation.ext.onEventBackPressureStrategy
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.local.AdditionCache
import com.privovio.additionalinformation.model.local.AdditionDao
import com.privovio.additionalinformation.model.local.LocalStrategy
import com.privovio.additionalinformation.model.local.StrategyDao
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.additionalinformation.util.CacheTimeCalculator
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * 資料庫 + websocket 模式
 */
@Suppress("EXPERIMENTAL_API_USAGE")
abstract class CacheHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<KClass<*>, @JvmSuppressWildcards BaseDataManager>,
    val strategyDao: StrategyDao,
    val additionDao: AdditionDao,
    operatorDispatcher: CoroutineDispatcher = Dispatchers.Default,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) :
    SubscriptionHandler(
        webSocketProvider,
        webImpl,
        kClassToConfigurationMap,
        eventDataManagerMap,
        operatorDispatcher = operatorDispatcher,
        ioDispatcher = ioDispatcher
    ),
    ReferenceReceiver {

    companion object {
        const val CACHE_STRATEGY_TAG = "CacheStrategy"
        const val DB_OPERATE_TAG = "DatabaseDebug"

        /**
         * 為了寫DEBUGLOG 的開關
         */
        var CACHE_DEBUG = false
    }


    /**
     * Pushed events reach subscribers through referenceEvent, whose toSerialized wrapper lets
     * onNext be called from different threads while delivering events one at a time.
     */
    val referenceEventProcessor: PublishProcessor<Reference> = PublishProcessor.create<Reference>()


    /**
     * 序列化後共用的參照事件，背壓時只保留最新的事件
     */
    val referenceEvent: Flowable<Reference> by lazy {
        // share() makes all subscribers use one upstream subscription instead of each attaching
        // separately to the processor.
        referenceEventProcessor
            .toSerialized()
            .onEventBackPressureStrategy
            .share()
    }

    val cacheTimeCalculator by lazy {
        CacheTimeCalculator()
    }

    val referenceEventMap: ConcurrentHashMap<EventFlowKey, Flowable<ChannelEvent>> by lazy {
        ConcurrentHashMap()
    }

    /**
     * 記憶每個的 [SimpleDateFormat] debug 時方便查看
     */
    private val debugDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    }

    /**
     * Used only inside CACHE_DEBUG logging to show calendars as readable timestamps.
     */
    private fun debugLog(calendar: Calendar) =
        debugDateFormat.format(calendar.time) ?: ""

    /**
     * 驗證策略，判斷資料庫的資料是否在快取保存內
     */
    suspend fun checkCacheStrategy(
        suffix: String,
        configuration: SubscriptionConfiguration,
        nowTime: Calendar
    ): Boolean = withContext(ioDispatcher) {
        // The query also filters by configuration.version, so a strategy saved under a different
        // version is not found and the check returns false.
        val type = getSaveType(configuration.kClass, suffix)
        val localStrategy = strategyDao
            .getStrategy(type, configuration.version)
            .firstOrNull()

        // The cache counts as valid only when the stored expiry is strictly later than nowTime. A
        // missing row or a null expiry gives false. For example, with an expiry of 10:00, a
        // nowTime of 09:59 gives true and 10:00 gives false.
        val available = localStrategy
            ?.cacheExpiredTime
            ?.run { after(nowTime) }
            ?: false

        if (CACHE_DEBUG) {
            Log.d(
                CACHE_STRATEGY_TAG,
                "type: $type" +
                        ", time: ${debugLog(nowTime)}" +
                        ", " +
                        "local: ${localStrategy?.cacheExpiredTime?.run { debugLog(this) }}, " +
                        "isAvailable: $available"
            )
        }
        available
    }

    /**
     * 取得紀錄控制策略等的 解釋
     */
    fun getSaveType(kClass: KClass<*>, suffix: String): String =
        getUnitName(kClass, suffix)

    /**
     * 實作此方法時務必重新發包和刷新不可信資料
     */
    abstract fun refreshAdditionData(
        configuration: SubscriptionConfiguration
    )


    /**
     * 設定快取策略(紀錄運算參照時間)
     */
    suspend fun saveToLocalStrategy(
        expiredTime: Calendar,
        requestParam: String,
        kClass: KClass<*>,
        version: Int
    ) {
        // NonCancellable lets the strategy insert finish even if the calling coroutine is
        // cancelled midway.
        withContext(ioDispatcher + NonCancellable) {
            // Uses the same key and version that checkCacheStrategy later looks up; saving under
            // another version makes that lookup miss.
            val saveType = getSaveType(kClass, requestParam)
            strategyDao.insert(
                LocalStrategy(
                    type = saveType,
                    cacheExpiredTime = expiredTime,
                    version = version
                )
            )
            if (CACHE_DEBUG) {
                Log.d(CACHE_STRATEGY_TAG, "type: $saveType, expiredTime: ${debugLog(expiredTime)}")
            }
        }
    }

    /**
     * Overrides must call super, or liquidation signals stop triggering refreshes and clean-data
     * events.
     */
    @CallSuper
    override fun onReceiveData(
        needKClass: KClass<*>,
        data: List<ChannelEvent.Message.Base>
    ) {
        //收到自動清洗訊號時的處理
        data.forEach {
            // Only LiquidationSignal messages are handled here; other messages in the batch are
            // ignored.
            if (it is LiquidationSignal) {
                // Builds a pair of the class and whether a refresh ran. An unconfigured class or a
                // signal it does not list gives false. In every case a CleanData event is emitted
                // per signal, so a batch holding the same signal twice refreshes and emits twice.
                val result = kClassToConfigurationMap[needKClass]?.run {
                    if (liquidationSignals.contains(it)) {
                        refreshAdditionData(this)
                        //表示有觸發
                        needKClass to true
                    } else {
                        //表示 Class 存在但是沒有觸發
                        needKClass to false
                    }
                } ?: needKClass to false

                //通知外部自動清除訊號狀態
                channelEventProcessor.onNext(
                    ChannelEvent.Message.RealTime.CleanData(
                        it.toCleanSign(),
                        mapOf(result)
                    )
                )
            }
        }
    }


    /**
     * 將資料 insert 到 database
     */
    suspend fun saveToAdditionCache(
        data: List<List<String>>,
        saveSuffix: String,
        kClass: KClass<*>,
        expiredTime: Long,
        dataVersion: Int
    ): List<Long> = withContext(operatorDispatcher + NonCancellable) {
        // Empty input returns an empty list without touching the database.
        if (data.isEmpty())
            emptyList()
        else {
            val saveType = getSaveType(kClass, saveSuffix)
            // Each inner list becomes one row, and all rows share the same key, expiry timestamp
            // and version.
            data.map {
                AdditionCache(
                    type = saveType,
                    value = it,
                    expiredTime = expiredTime,
                    version = dataVersion
                )
            }.let {
                val cacheList = it.toTypedArray()
                // Row building runs on operatorDispatcher, while the insert switches to
                // ioDispatcher. That inner context still carries NonCancellable from the outer
                // one, so the insert is not cancelled either.
                withContext(ioDispatcher) {
                    val result = additionDao.insert(*cacheList)
                    if (CACHE_DEBUG) {
                        Log.d(
                            DB_OPERATE_TAG,
                            "Insert $saveType Data " +
                                    "rawCount: ${data.size}, " +
                                    "dbRowCount: ${result.size}"
                        )
                    }
                    // Returns what additionDao.insert reports, whose size is logged against the
                    // input count when debugging.
                    result
                }
            }
        }
    }


}
