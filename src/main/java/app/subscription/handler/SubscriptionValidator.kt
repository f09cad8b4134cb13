/*
 * Judges a subscription result event valid only when it carries an identifier.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent

private object SubscriptionValidator : (ChannelEvent.Subscription) -> Boolean {
    override fun invoke(event: ChannelEvent.Subscription): Boolean {
        // Subscribe results need a non-blank value, so empty or whitespace-only strings fail.
        // Unsubscribe results need a providerId other than -1. The when has no else branch, so it
        // must name every Subscription subtype.
        return when (event) {
            is ChannelEvent.Subscription.Subscribe.Success -> {
                event.value.isNotBlank()
            }
            is ChannelEvent.Subscription.Subscribe.Failed -> {
                event.value.isNotBlank()
            }
            is ChannelEvent.Subscription.Unsubscribe.Success -> {
                event.providerId != -1L
            }
            is ChannelEvent.Subscription.Unsubscribe.Failed -> {
                event.providerId != -1L
            }
        }
    }
}
