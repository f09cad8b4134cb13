/*
 * Judges a subscription result by its identifying field. Subscribe results, success or failed,
 * need a non-blank value. Unsubscribe results need a providerId other than -1. The when has no
 * else branch, so it compiles only while these four cases cover every Subscription subtype.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent

private object SubscriptionValidityCheck : (ChannelEvent.Subscription) -> Boolean {
    override fun invoke(subscriptionResult: ChannelEvent.Subscription): Boolean {
        return when (subscriptionResult) {
            is ChannelEvent.Subscription.Subscribe.Success -> subscriptionResult.value.isNotBlank()
            is ChannelEvent.Subscription.Subscribe.Failed -> subscriptionResult.value.isNotBlank()
            is ChannelEvent.Subscription.Unsubscribe.Success -> subscriptionResult.providerId != -1L
            is ChannelEvent.Subscription.Unsubscribe.Failed -> subscriptionResult.providerId != -1L
        }
    }
}
