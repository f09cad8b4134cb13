package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * Check a subscription event is valid.
 *
 * 1. A subscribe event with a blank value is invalid.
 * 2. An unsubscribe event with provider id -1 is invalid.
 */
object IsSubscriptionEventValidAlt : (ChannelEvent.Subscription) -> Boolean {
    override fun invoke(event: ChannelEvent.Subscription): Boolean {
        // The checks match IsSubscriptionEventValid. A failed event still counts as valid when its
        // value or provider id is set.
        return when (event) {
            is ChannelEvent.Subscription.Subscribe.Success -> event.value.isNotBlank()
            is ChannelEvent.Subscription.Subscribe.Failed -> event.value.isNotBlank()
            is ChannelEvent.Subscription.Unsubscribe.Success -> event.providerId != -1L
            is ChannelEvent.Subscription.Unsubscribe.Failed -> event.providerId != -1L
        }
    }
}
