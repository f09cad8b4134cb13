/*
 * Returns true for a ChannelEvent only when the handler's redirectionHandler says it belongs to
 * this real-time configuration. Each call to test builds a new RedirectParam.RealTime from the
 * configuration and from the provider id that getProviderId returns for it. The provider id is
 * therefore looked up again for every event rather than fixed at construction.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.ISubscribeChannel
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.RedirectParam
import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

private class RedirectBelongsPredicate2(
    private val subscriptionHandler: SimpleSubscriptionHandler,
    private val realTimeConfiguration: SubscriptionConfiguration.RealTime,
    subscribeId: Boolean,
    key: EventFlowKey,
    private val contentId: ISubscribeChannel
) : Predicate<ChannelEvent> {
    override fun test(result: ChannelEvent): Boolean {
        return subscriptionHandler.redirectionHandler
            .belongsTo(
                channelEvent = result,
                param = RedirectParam.RealTime(
                    configuration = realTimeConfiguration,
                    providerId = subscriptionHandler.getProviderId(realTimeConfiguration)
                )
            )
    }
}
