/*
 * Checks that a subscription event carries its identifying data. Subscribe results need a
 * non-blank value, and unsubscribe results need a provider id other than -1.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent

object SubscriptionEventValidator2 : (ChannelEvent.Subscription) -> Boolean {
    override fun invoke(subscription: ChannelEvent.Subscription): Boolean {
        // This when has no else, so it compiles only while it covers every Subscription subtype; a
        // new subtype needs a branch here.
        return when (subscription) {
            is ChannelEvent.Subscription.Subscribe.Success -> subscription.value.isNotBlank()
            is ChannelEvent.Subscription.Subscribe.Failed -> subscription.value.isNotBlank()
            is ChannelEvent.Subscription.Unsubscribe.Success -> subscription.providerId != -1L
            is ChannelEvent.Subscription.Unsubscribe.Failed -> subscription.providerId != -1L
        }
    }
}
