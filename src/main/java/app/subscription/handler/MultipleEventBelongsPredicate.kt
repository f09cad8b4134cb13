/*
 * A filter that keeps a channel event only when the multiple-subscription handler reports that it
 * belongs to the given real-time configuration.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.MultipleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

class MultipleEventBelongsPredicate<T>(
    private val handler: MultipleSubscriptionHandler,
    private val time: SubscriptionConfiguration.RealTime,
    private val params: Array<IHistoryParam>,
    key: EventFlowKey
) : Predicate<T> {
    override fun test(event: T & Any): Boolean {
        // The cast to ChannelEvent throws ClassCastException for any other item type, so this
        // filter must follow a stage that emits channel events.
        return handler.isEventBelongsTo(time, event as ChannelEvent)
    }
}
