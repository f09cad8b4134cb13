/*
 * Refreshes the history for a configuration and params. When the handler's cache strategy check
 * passes and force is false, cached entries are reloaded through HistoryLoader. Otherwise
 * HistoryFetcher fetches them anew. Both branches run on the handler's IO dispatcher.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.TargetCacheHandler
import com.privovio.additionalinformation.util.CalendarUtil
import kotlinx.coroutines.withContext

class TargetCacheRefreshLambda(
    private val handler: TargetCacheHandler,
    private val force: Boolean,
    private val configuration: SubscriptionConfiguration.Additional,
    private val params: Array<out IHistoryParam>
) {

    suspend operator fun invoke() {
        // One instant is taken here and shared by the strategy check and HistoryLoader's until
        // date.
        val nowTime = CalendarUtil.taiwanTime
        val saveSuffix = handler.getSaveSuffix(configuration, params)
        // checkCacheStrategy runs first even when force is true. In that case its result is
        // ignored and the fetch branch runs.
        if (handler.checkCacheStrategy(saveSuffix, configuration, nowTime) && !force) {
            // 從舊資料載入
            withContext(handler.ioDispatcher) {
                HistoryLoader(
                    handler = handler,
                    params = params,
                    configuration = configuration,
                    nowTime = nowTime
                ).load()
            }
        } else {
            // 快取失效或強制更新
            withContext(handler.ioDispatcher) {
                HistoryFetcher(
                    handler = handler,
                    configuration = configuration,
                    params = params
                ).fetch()
            }
        }
    }
}
