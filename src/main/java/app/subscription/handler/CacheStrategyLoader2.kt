/*
 * Loads history for one real-time subscription, either by asking the handler to load it or by
 * reading cached rows and emitting them. A strategy of Non always calls loadHistory. Any other
 * strategy calls checkCacheStrategy first, and only a true result reads additionDao rows on the
 * I/O dispatcher. Their values are mapped on the operator dispatcher and published as one RealTime
 * history event on historyEventProcessor.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.subscription.MultipleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.util.CalendarUtil
import kotlinx.coroutines.withContext

internal class CacheStrategyLoader2(
    private val handler: MultipleSubscriptionHandler,
    private val configuration: SubscriptionConfiguration.RealTime,
    private val param: String
) {

    suspend fun load() {
        when (configuration.cacheStrategy) {
            CacheStrategy.Non -> handler.loadHistory(configuration, param)
            else -> {
                // One calendar instant serves both the cache check and the longTime passed to
                // getAll, so both steps judge the cache against the same moment.
                val calendar = CalendarUtil.getTaiwanTime()
                val shouldUpdateCache = handler.checkCacheStrategy(
                    suffix = handler.getSuffix(configuration, param),
                    configuration = configuration,
                    calendar = calendar
                )
                if (!shouldUpdateCache) {
                    handler.loadHistory(configuration, param)
                } else {
                    /*從快取取出資料*/
                    withContext(handler.ioDispatcher) {
                        // The suffix is computed again for the query, so it matches the one
                        // checked above as long as getSuffix returns the same value for the same
                        // inputs.
                        val cacheList = handler.additionDao
                            .getAll(
                                suffix = handler.getSuffix(configuration, param),
                                longTime = calendar.timeInMillis,
                                version = configuration.version
                            )

                        // withContext suspends until the mapping ends, so onNext runs back on the
                        // I/O dispatcher with the full list. An empty cache still emits an event,
                        // with an empty list.
                        val result = withContext(handler.operatorDispatcher) {
                            cacheList.map {
                                it.value
                            }
                        }
                        /*結果轉發給外部subscriber*/
                        handler.historyEventProcessor.onNext(
                            ChannelEvent.Message.History.RealTime(
                                dataTypeKClass = configuration.kClass,
                                data = result
                            )
                        )
                    }
                }
            }
        }
    }
}
