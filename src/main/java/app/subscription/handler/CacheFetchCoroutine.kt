/*
 * Picks the local cache or a remote fetch for one history request and runs it on the cache
 * handler's IO dispatcher, suspending the caller until it ends.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.MultipleCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.util.CalendarUtil
import kotlinx.coroutines.withContext

/**
 * 依快取策略從本地或遠端拿資料
 */
private suspend fun cacheFetchCoroutine(
    cacheHandler: MultipleCacheHandler,
    force: Boolean,
    configuration: SubscriptionConfiguration.Additional,
    param: IHistoryParam
) {
    // Taken once so the cache check and the local fetch use the same time.
    val nowDate = CalendarUtil.getTaiwanTime()
    val suffix = cacheHandler.getSuffix(configuration, param)
    val isHistoryExpired = cacheHandler.checkCacheStrategy(suffix, configuration, nowDate)

    // Local data is read only when the check returns true and force is off; any other result, or
    // force, fetches remote.
    if (isHistoryExpired == true && force.not()) {
        // 拿取本地快取資料
        withContext(cacheHandler.ioDispatcher) {
            cacheHandler.fetchLocalCacheMultiple(configuration, param, nowDate)
        }
    } else {
        // process history
        withContext(cacheHandler.ioDispatcher) {
            cacheHandler.fetchRemoteMultiple(configuration, param)
        }
    }
}
