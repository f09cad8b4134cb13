/*
 * Loads real-time signal history for the given params, either by fetching it or from a local
 * cache. If the cache strategy is Non, or the handler's checkCacheStrategy returns false for the
 * current suffix and time, it calls fetchSignalHistory. Otherwise it reads cached rows on the IO
 * dispatcher and filters them on the operator dispatcher. The result goes to historyEventProcessor
 * as one RealTime history event. run suspends, so it must be called from a coroutine.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.subscription.SignalSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.util.CalendarUtil
import kotlinx.coroutines.withContext

class CacheSubscribeTask(
    private val handler: SignalSubscriptionHandler,
    private val configuration: SubscriptionConfiguration.RealTime,
    private val params: Array<String>
) {

    suspend fun run() {
        if (configuration.cacheStrategy == CacheStrategy.Non) {
            handler.fetchSignalHistory(configuration, params)
        } else {

            // One calendar instance serves both the cache check and the time bound passed to
            // getAll, so both steps see the same instant.
            val currentCalendar = CalendarUtil.getTaiwanTime()

            val suffix = handler.getSuffix(configuration, params)
            if (!handler.checkCacheStrategy(
                    suffix,
                    configuration,
                    currentCalendar
                )
            ) {
                handler.fetchSignalHistory(configuration, params)
            } else {
                // Cache is still valid: emit the cached entries whose target was requested
                withContext(handler.ioDispatcher) {

                    // A set gives quick membership tests for each cached row, and duplicate params
                    // collapse into one entry.
                    val set = params.toSet()

                    val all = handler.additionDao.getAll(
                        handler.getSaveType(
                            configuration.kClass,
                            handler.getSuffix(configuration, params)
                        ),
                        currentCalendar.timeInMillis,
                        configuration.version
                    )

                    val cacheData = withContext(handler.operatorDispatcher) {
                        val targetFinder = configuration.targetFinder
                        val parser = configuration.parser
                        // Each cached value is parsed and its target extracted, and the row is
                        // kept only if that target is a requested param. For example, params
                        // ["A","B"] keep rows targeting "A" or "B" and drop "C". The order from
                        // getAll is preserved.
                        all.asSequence()
                            .filter { cache ->
                                set.contains(targetFinder.getTarget(parser.parse(cache.value)))
                            }
                            .map { cache ->
                                cache.value
                            }
                            .toList()
                    }

                    // The event is sent even when no cached row matched, and then it carries an
                    // empty list.
                    handler.historyEventProcessor.onNext(
                        ChannelEvent.Message.History.RealTime(
                            configuration.kClass,
                            cacheData
                        )
                    )
                }
            }
        }
    }
}
