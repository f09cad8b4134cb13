/*
 * Keeps a channel event only if the handler's redirection handler says it belongs to this
 * real-time configuration, paired with the provider id the handler currently reports for it.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.RedirectParam
import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

class RealTimeRedirectPredicate(
    private val handler: SimpleSubscriptionHandler,
    private val time: SubscriptionConfiguration.RealTime
) : Predicate<ChannelEvent> {
    override fun test(event: ChannelEvent): Boolean {
        // The provider id is looked up again on every test call, so if the handler's id for this
        // configuration changes while the stream runs, later events are checked against the new
        // id.
        val providerId = handler.getProviderId(time)
        return handler.redirectionHandler
            .belongsTo(
                channelEvent = event,
                param = RedirectParam.RealTime(
                    configuration = time,
                    providerId = providerId
                )
            )
    }
}
