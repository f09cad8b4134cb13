/*
 * Filters a reactive stream down to the events that the given TargetSubscriptionHandler assigns to
 * one real-time subscription configuration.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.TargetSubscriptionHandler
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

class BelongsToTargetPredicate<T>(
    private val  handler: TargetSubscriptionHandler,
    private val  configuration: SubscriptionConfiguration.RealTime
) : Predicate<T> {

    override fun test(t: T): Boolean {
        // Every item is cast to ChannelEvent, so a stream of any other item type fails with
        // ClassCastException.
        return handler.isEventBelongsTo(configuration, event = t as ChannelEvent)
    }

}
