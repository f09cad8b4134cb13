/*
 * Decides whether a subscription acknowledgement carries usable data before it is processed
 * further.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent

//檢查訂閱事件內容是否有效
internal object SubscriptionEventValidator: (ChannelEvent.Subscription) -> Boolean {

    override fun invoke(subscriptionEvent: ChannelEvent.Subscription): Boolean {
        // Subscribe results are valid when their value has at least one non-whitespace character.
        // Unsubscribe results are valid when providerId is not -1. Because this when has no else
        // branch, it stops compiling if another Subscription subtype is added.
        return when (subscriptionEvent) {
            is ChannelEvent.Subscription.Subscribe.Failed ->
                subscriptionEvent.value.isNotBlank()
            is ChannelEvent.Subscription.Subscribe.Success ->
                subscriptionEvent.value.isNotBlank()
            is ChannelEvent.Subscription.Unsubscribe.Failed ->
                subscriptionEvent.providerId != -1L
            is ChannelEvent.Subscription.Unsubscribe.Success ->
                subscriptionEvent.providerId != -1L
        }
    }
}
