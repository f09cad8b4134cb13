/*
 * Keeps only channel events that the handler's isEventBelongsTo assigns to this real-time
 * configuration; the ownership rule lives in the handler, so changing it there changes this
 * filter.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.MultipleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

private class RealTimeEventFilter2(
    private val handler: MultipleSubscriptionHandler,
    private val time: SubscriptionConfiguration.RealTime
) : Predicate<ChannelEvent> {
    override fun test(event: ChannelEvent): Boolean {
        return handler.isEventBelongsTo(time, event)
    }

}
