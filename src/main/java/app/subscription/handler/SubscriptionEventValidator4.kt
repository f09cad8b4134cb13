/*
 * Validates subscription events the same way as SubscriptionEventCheck: subscribe results pass
 * with a non-blank value, unsubscribe results with any providerId besides -1.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent

private object SubscriptionEventValidator4 : (ChannelEvent.Subscription) -> Boolean {
        override fun invoke(event: ChannelEvent.Subscription): Boolean {
            return when (event) {
                is ChannelEvent.Subscription.Subscribe.Success -> {
                    // Blank means empty or only whitespace, so "" and "  " both fail.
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
