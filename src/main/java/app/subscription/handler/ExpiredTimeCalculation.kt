/*
 * Returns the cache expiry time that the handler's calculator derives from the current Taiwan time
 * and the configuration's cache strategy, so each call reflects the moment it runs.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.MultipleCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.util.CalendarUtil

private fun expiredTimeCalculation(
    cacheHandler: MultipleCacheHandler,
    configuration: SubscriptionConfiguration
) = cacheHandler.cacheTimeCalculator.getExpiredTime(
    calendar = CalendarUtil.getTaiwanTime(),
    cacheStrategy = configuration.cacheStrategy
)
