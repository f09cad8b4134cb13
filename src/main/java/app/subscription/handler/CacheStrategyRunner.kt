/*
 * Loads history for one real-time configuration and parameter, choosing between a direct fetch and
 * a cache check. With cache strategy Non the handler fetches history right away. Otherwise a key
 * is built from the channel's class simple name plus the parameter and checked against the
 * strategy at the current Taiwan time. A miss fetches history, and a hit runs HistoryLoadLambda on
 * the handler's IO dispatcher.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.TargetSubscriptionHandler
import com.privovio.additionalinformation.util.CalendarUtil
import kotlinx.coroutines.withContext

internal class CacheStrategyRunner(
    private val handler: TargetSubscriptionHandler,
    private val configuration: SubscriptionConfiguration.RealTime,
    private val param: String
) {

    suspend fun run() {
        // 先去確認有沒有cache strategy，沒有cache strategy就直接取得資料，否者就改
        // 至cache策略裡，找出當前的並比對是否更新行情。
        if (configuration.cacheStrategy == CacheStrategy.Non) {
            handler.fetchHistoryOnIo(
                configuration = configuration,
                param = param
            )
        } else {
            val calendar = CalendarUtil.getTaiwanTime()
            // For example, a channel class named Quote with param 2330 gives the key Quote2330.
            val key = configuration.subscribeChannel::class.simpleName + param
            val isCacheHit =
                handler.checkCacheStrategy(key, configuration, calendar)

            if (isCacheHit.not()) {
                handler.fetchHistoryOnIo(
                    configuration = configuration,
                    param = param
                )
            } else {
                //屬於IO動作，所以切換成 IO 動作
                withContext(
                    handler.ioDispatcher,
                    HistoryLoadLambda(handler, configuration, calendar, param)
                )
            }

        }
    }


}
