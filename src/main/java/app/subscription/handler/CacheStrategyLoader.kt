/*
 * Chooses where a real-time subscription's initial history comes from. With no cache strategy, or
 * when checkCacheStrategy reports the cache unusable at the current time, history is fetched
 * through fetchHistoryOnIo. Otherwise the cached raw content for the subscribe channel's class is
 * read on the handler's IO dispatcher.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.util.CalendarUtil
import kotlinx.coroutines.withContext

internal class CacheStrategyLoader(
    private val handler: SimpleSubscriptionHandler,
    private val configuration: SubscriptionConfiguration.RealTime
) {

    suspend operator fun invoke() {
        if (configuration.cacheStrategy == CacheStrategy.Non){
            //不需要給cache直接去一般撈取
            handler.fetchHistoryOnIo(configuration)
        } else {
            val now = CalendarUtil.getTaiwanTime()
            // The cache key is the simple name of the subscribe channel's runtime class. For an
            // anonymous class, simpleName is null and toString yields the text null.
            val target = configuration.subscribeChannel::class.simpleName.toString()
            // The same now is later passed to fetchAndDealWithRawString, so the check and the read
            // use one timestamp.
            val cached = handler.checkCacheStrategy(target, configuration, now)
            if (cached.not()) {
                //判斷快取需要撈取,就從後端抓取最新版本
                handler.fetchHistoryOnIo(configuration)
            } else {
                //快取資訊還有時效,直接吐出去
                withContext(handler.ioDispatcher) {
                    //指定從cache內容去撈取cache
                    handler.fetchAndDealWithRawString(
                        configuration.subscribeChannel::class,
                        now
                    )
                }
            }
        }
    }
}
