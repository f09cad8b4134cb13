/*
 * Returns true for subscribe results with a non-blank value and for unsubscribe results whose
 * provider id is not -1.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent

object SubscriptionEventValidator3 : (ChannelEvent.Subscription) -> Boolean {
    /**
     * With no else branch, these four cases must cover every Subscription subtype.
     */
    override fun invoke(subscription: ChannelEvent.Subscription): Boolean = when (subscription) {
        is ChannelEvent.Subscription.Subscribe.Success -> subscription.value.isNotBlank()
        is ChannelEvent.Subscription.Unsubscribe.Success -> subscription.providerId != -1L
        is ChannelEvent.Subscription.Subscribe.Failed -> subscription.value.isNotBlank()
        is ChannelEvent.Subscription.Unsubscribe.Failed -> subscription.providerId != -1L
    }
}
