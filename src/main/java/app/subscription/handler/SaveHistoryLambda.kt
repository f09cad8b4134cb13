package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.OtherQueryCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import kotlinx.coroutines.withContext

/**
 * Save [historyDataList] to cache.
 *
 * @receiver [OtherQueryCacheHandler]
 *
 * @param historyDataList other API data
 * @param configuration additional subscription configuration
 * @param param [IHistoryParam]
 *
 */
internal suspend fun <T : Any> OtherQueryCacheHandler.saveHistory(
    historyDataList: List<T>,
    configuration: SubscriptionConfiguration.Additional,
    param: IHistoryParam
) {
    // The calendar is read before the empty check, so an empty list still does this read but saves
    // nothing. The same calendar feeds both saves below.
    val nextCalendar = withContext(operatorDispatcher) {
        getCalendarFromLocalStrategy(configuration)
    }
    if (historyDataList.isEmpty()) {
        return
    }
    // The local strategy entry is saved before the cache data, and both use this same suffix.
    val suffix = getSuffix(configuration, param)

    // Save to local
    saveToLocalStrategy(
        nextCalendar,
        suffix,
        configuration.kClass,
        configuration.version
    )

    // Save to cache
    saveToAdditionCache(
        historyDataList,
        suffix,
        configuration.kClass,
        nextCalendar.timeInMillis,
        configuration.version
    )
}
