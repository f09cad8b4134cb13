/*
 * Verifies a subscription event by its identifier: subscribe success or failure needs a non-blank
 * value, unsubscribe success or failure a providerId not equal to -1.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent

private object SubscriptionEventVerifier : (ChannelEvent.Subscription) -> Boolean {
        override fun invoke(event: ChannelEvent.Subscription): Boolean {
            return when (event) {
                is ChannelEvent.Subscription.Subscribe.Success -> {
                    event.value.isNotBlank()
                }
                is ChannelEvent.Subscription.Subscribe.Failed -> {
                    event.value.isNotBlank()
                }
                is ChannelEvent.Subscription.Unsubscribe.Success -> {
                    // Only exactly -1 fails; 0, -2 and any positive id pass.
                    event.providerId != -1L
                }
                is ChannelEvent.Subscription.Unsubscribe.Failed -> {
                    event.providerId != -1L
                }
            }
        }
    }
