/*
 * Checks that a subscription event carries its identifier: a non-blank value for subscribe
 * results, a providerId other than -1 for unsubscribe results.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent

private object SubscriptionEventCheck : (ChannelEvent.Subscription) -> Boolean {
        override fun invoke(event: ChannelEvent.Subscription): Boolean {
            // Having no else, this when must name every subtype, so adding one breaks compilation
            // here.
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
