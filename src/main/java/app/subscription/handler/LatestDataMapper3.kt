/*
 * Pairs each channel event with a Boolean keep flag. History.RealTime events are judged by the
 * data manager registered for their kClass, and every other event gets true.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

private class LatestDataMapper3(
    private val owner: EventDataManagerHolder
) : Function<ChannelEvent, Pair<Boolean, ChannelEvent>> {
    override fun apply(unhandledEvent: ChannelEvent): Pair<Boolean, ChannelEvent> {
        return when (unhandledEvent) {
            is ChannelEvent.Message.History.RealTime -> {
                val dataManager = owner.eventDataManagerMap[unhandledEvent.kClass]
                // With no manager registered for the kClass, the event is kept as (true, event).
                dataManager?.isLatestData(unhandledEvent) ?: (true to unhandledEvent)
            }
            else -> true to unhandledEvent
        }
    }
}
