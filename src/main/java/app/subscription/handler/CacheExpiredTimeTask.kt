package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.HistoryCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.util.CalendarUtil

/**
 * 歷史緩存過期時間
 */
internal fun HistoryCacheHandler.cacheExpiredTime(
    configuration: SubscriptionConfiguration
) = cacheTimeCalculator.getExpiredTime(
    now = CalendarUtil.getTaiwanTime(),
    cacheStrategy = configuration.cacheStrategy
)
