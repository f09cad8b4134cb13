package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * Subscribe events are valid when their value is not blank,
 * unsubscribe events when their provider id is not -1.
 */
object IsSubscriptionEventValid : (ChannelEvent.Subscription) -> Boolean {
    override fun invoke(event: ChannelEvent.Subscription): Boolean {
        // This when has no else, so a new Subscription subtype will not compile until it is
        // handled here. Failed events pass on the same terms as successful ones.
        return when (event) {
            is ChannelEvent.Subscription.Subscribe.Success -> event.value.isNotBlank()
            is ChannelEvent.Subscription.Subscribe.Failed -> event.value.isNotBlank()
            is ChannelEvent.Subscription.Unsubscribe.Success -> event.providerId != -1L
            is ChannelEvent.Subscription.Unsubscribe.Failed -> event.providerId != -1L
        }
    }
}
