/*
 * Computes an expiry time by giving the current Taiwan-time calendar and the configuration's cache
 * strategy to the handler's cache time calculator.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.OtherQueryCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.util.CalendarUtil
import java.util.Calendar

/**
 * get expired time from the cache time calculator
 */
internal class ExpiredTimeLambda(
    private val handler: OtherQueryCacheHandler,
    private val configuration: SubscriptionConfiguration
) {

    /**
     * The clock is read on each invocation, so repeated calls can return different expiry times.
     */
    operator fun invoke(): Calendar {
        return handler.cacheTimeCalculator.getExpiredTime(
            nowTime = CalendarUtil.getTaiwanTime(),
            cacheStrategy = configuration.cacheStrategy
        )
    }
}
