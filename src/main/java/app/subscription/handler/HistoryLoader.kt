/*
 * Publishes cached history for the requested targets. It reads the stored entries for this
 * configuration's save type and version, using nowTime as the until date. Each entry is parsed to
 * find its target, and the raw values whose target was requested go out as one history Addition
 * event.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.TargetCacheHandler
import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlinx.coroutines.withContext
import java.util.Calendar

class HistoryLoader(
    private val handler: TargetCacheHandler,
    private val params: Array<out IHistoryParam>,
    private val configuration: SubscriptionConfiguration.Additional,
    private val nowTime: Calendar
) {

    suspend fun load() {
        // Duplicate targets collapse here. For example, params with targets A, B, A give {A, B},
        // so a cached entry whose target is C is dropped.
        val targetSet = params.map { it.getParam(Api.Target) }.toSet()
        val saveSuffix = handler.getSaveSuffix(configuration, params)
        val cacheList = handler.additionDao.getAll(
            type = handler.getSaveType(configuration.kClass, saveSuffix),
            untilDate = nowTime.timeInMillis,
            version = configuration.version
        )
        // Parsing runs on the operator dispatcher. The value kept is the stored raw value, not the
        // parsed entry.
        val targetList = withContext(handler.operatorDispatcher) {
            val parser = configuration.parser
            val targetFinder = configuration.targetFinder
            cacheList
                .asSequence()
                .filter { cache ->
                    val entry = parser.parse(cache.value)
                    val target = targetFinder.getTarget(entry)
                    targetSet.contains(target)
                }
                .map { it.value }
                .toList()
        }
        // 把資料加入
        handler.historyEventProcessor.onNext(
            ChannelEvent.Message.History.Addition(
                kClass = configuration.kClass,
                params = null,
                value = targetList
            )
        )
    }
}
