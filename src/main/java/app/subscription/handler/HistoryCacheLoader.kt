/*
 * Restores the latest stored history entry for a history configuration into the handler's
 * in-memory cacheStatusMap. The save type is built from the configuration's kClass and a suffix
 * derived from the configuration and target. It serves both as the DAO query key and as the map
 * key.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.HistoryCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.HistoryCacheStatus
import com.privovio.additionalinformation.util.CalendarUtil

internal class HistoryCacheLoader(
    private val handler: HistoryCacheHandler,
    private val configuration: SubscriptionConfiguration.Additional.History,
    private val target: String
) {

    suspend operator fun invoke() {
        //load local record to cacheStatus
        val suffix = handler.getSuffix(configuration, target)
        val now = CalendarUtil.getTaiwanTime()
        val saveType = handler.getSaveType(configuration.kClass, suffix)
        // Only the first row that getLatest returns for this save type, current time and
        // configuration version is used. If there is none, the map is left unchanged. Otherwise
        // the stored value is parsed with the configuration's parser, wrapped with false, and
        // replaces any existing entry.
        handler.additionDao.getLatest(saveType, now.timeInMillis, configuration.version).firstOrNull()?.let { additionCache ->
            HistoryCacheStatus(configuration.parser.parse(additionCache.value), false)
        }?.also { historyCacheStatus ->
            handler.cacheStatusMap[saveType] = historyCacheStatus
        }
    }
}
