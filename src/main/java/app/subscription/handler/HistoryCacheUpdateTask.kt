/*
 * Decides how to refill the history cache for one target. It builds a save type from the
 * configuration's suffix for the target and looks up that type's cache status. If the cache
 * already has enough, it stops. If the parameter's last base is at or before the cached base, it
 * resumes with updateWithBase from that base. In every other case it refills from the head,
 * including when no status exists yet.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.remote.UpdateParam
import com.privovio.additionalinformation.model.remote.UpdateUseCase
import com.privovio.additionalinformation.model.subscription.HistoryCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.HistoryCacheStatus

/**
 * 緩存更新任務
 */
internal suspend fun HistoryCacheHandler.updateHistoryCache(
    configuration: SubscriptionConfiguration.Additional.History,
    param: UpdateParam,
    recover: Recover.History
) {
    val suffix: String = configuration.getSuffix(target = param.target)
    val type: String = configuration.kClass.getSaveType(suffix = suffix)
    val cacheStatus: HistoryCacheStatus? = cacheStatusMap[type]
    //緩存已經滿了不需要後面的更新行為
    if (cacheStatus != null && cacheStatus.hasEnough) return
    // A missing status leaves cacheBase null, which forces the head refill below even when
    // lastBase is set.
    val cacheBase: ChannelEvent.Message.Base? = cacheStatus?.base
    val lastBase: ChannelEvent.Message.Base = param.lastBase
    //參數的最後基準 <= 緩存的基準
    if (cacheBase != null && lastBase <= cacheBase) {
        // The comparison value for lastBase comes from the configuration's provider and is handed
        // on as lastComparison.
        val comparison: Long = configuration.comparisonProvider.get(lastBase)
        val recoverCount: Int = recover.nextCount
        updateWithBase(
            configuration = configuration,
            param = param,
            lastBase = lastBase,
            lastComparison = comparison,
            recoverCount = recoverCount
        )
    } else { //從頭開始補資料
        // recover.nextCount becomes the minimum number of items to fetch when starting from the
        // head.
        updateFromHead(
            configuration = configuration,
            param = param,
            update = UpdateUseCase.HistoryFromHead(minimumCount = recover.nextCount),
        )
    }
}
