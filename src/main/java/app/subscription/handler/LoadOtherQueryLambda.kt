package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.OtherQueryCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.util.CalendarUtil
import kotlinx.coroutines.withContext

/**
 * load other query data
 *
 * @receiver [OtherQueryCacheHandler]
 *
 * @param force If true will fetch from remote instead of local strategy
 * @param configuration use to get [Recover.OtherQuery]
 * @param param [IHistoryParam]
 */
private suspend fun OtherQueryCacheHandler.loadOtherQuery(
    force: Boolean,
    configuration: SubscriptionConfiguration.Additional,
    param: IHistoryParam
) {
    // One timestamp serves both the cache check and the local read, so both see the same moment.
    val nowCalendar = CalendarUtil.taiwanTime
    //如果有cache且沒有強制更新時，就讀取本地cache
    val isNeedToRemoveMetadataAndCacheByNetwork = !checkCacheStrategy(
        getSuffix(configuration, param),
        configuration,
        nowCalendar
    ) || force
    // Fetches remotely when the cache check fails or force is true. Otherwise it reads the local
    // cache. Both paths run on the IO dispatcher.
    if (isNeedToRemoveMetadataAndCacheByNetwork) {
        withContext(ioDispatcher) {
            fetchOtherQuery(configuration, param)
        }
    } else {
        withContext(ioDispatcher) {
            fetchLocalCacheOtherQuery(configuration, param, nowCalendar)
        }
    }
}
