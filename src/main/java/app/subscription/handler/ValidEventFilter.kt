/*
 * Predicate over subscription events: subscribe results pass only with a non-blank key value,
 * unsubscribe results only when the provider id is not -1.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent

internal object ValidEventFilter : (ChannelEvent.Subscription) -> Boolean {
    override fun invoke(event: ChannelEvent.Subscription): Boolean {
        // With no else branch, this when must cover every subscription event type to compile.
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
