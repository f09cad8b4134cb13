/*
 * Checks that a subscription result carries an identifier: a non-blank value for subscribe results
 * and a providerId other than -1 for unsubscribe results.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent

object SubscriptionResultValidator : (ChannelEvent.Subscription) -> Boolean {
    override fun invoke(event: ChannelEvent.Subscription): Boolean {
        // This is used as an expression with no else, so these branches must cover every
        // Subscription subtype.
        return when (event) {
            is ChannelEvent.Subscription.Subscribe.Success -> event.value.isNotBlank()
            is ChannelEvent.Subscription.Subscribe.Failed -> event.value.isNotBlank()
            is ChannelEvent.Subscription.Unsubscribe.Success -> event.providerId != -1L
            is ChannelEvent.Subscription.Unsubscribe.Failed -> event.providerId != -1L
        }
    }

}
