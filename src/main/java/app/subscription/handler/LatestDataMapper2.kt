/*
 * Maps a Reference to a pair telling whether it carries the latest data for the history
 * configuration. When it does, a history fetch starts in the background. The Boolean in the
 * returned pair lets a downstream filter such as LatestFlagFilter drop the false results.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.HistoryCacheHandler
import com.privovio.additionalinformation.model.subscription.Reference
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function
import kotlinx.coroutines.launch

class LatestDataMapper2(
    private val handler: HistoryCacheHandler,
    private val history: SubscriptionConfiguration.Additional.History,
    private val map: Map<out SubscriptionConfiguration.RealTime, Set<String>>
) : Function<Reference, Pair<Boolean, ChannelEvent.Message.Output>> {

    override fun apply(
        reference: Reference
    ): Pair<Boolean, ChannelEvent.Message.Output> {

        // Any Reference other than Base makes apply throw NoWhenBranchMatchedException.
        when (reference) {
            is Reference.Base -> {
                val manager = handler.eventDataManagerMap[history.kClass]
                // If no data manager is registered for history.kClass, the result falls back to
                // false with Output.DEFAULT, and no fetch starts.
                val pair = manager?.isLatestData(reference.base)
                    ?: (false to ChannelEvent.Message.Output.DEFAULT)

                if (pair.first) {
                    // The fetch runs on handler.ioScope and is not awaited, so apply returns the
                    // pair at once. The parameters and non-trading-day data for HistoryFetchTask
                    // are computed inside the launched coroutine.
                    handler.ioScope.launch {
                        HistoryFetchTask(
                            handler,
                            history,
                            handler.getParam(
                                history,
                                map
                            ),
                            handler.nonTradingDayDataProcess(history, map)
                        ).run()
                    }
                }

                return pair
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
