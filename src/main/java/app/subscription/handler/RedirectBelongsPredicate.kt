/*
 * Rx predicate that keeps a ChannelEvent only when the handler's redirection handler reports that
 * it belongs to the given real-time configuration.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.RedirectParam
import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate
import kotlin.reflect.KClass

class RedirectBelongsPredicate(
    private val handler: SimpleSubscriptionHandler,
    private val time: SubscriptionConfiguration.RealTime,
    private val kClass: KClass<*>
) : Predicate<ChannelEvent> {

    /**
     * Each test builds a fresh RealTime redirect param from the configuration and the handler's
     * provider id for it. The provider id is read on every call rather than captured at
     * construction.
     */
    override fun test(t: ChannelEvent): Boolean {
        return handler.redirectionHandler.belongsTo(
            channelEvent = t,
            param = RedirectParam.RealTime(
                configuration = time,
                providerId = handler.getProviderId(time)
            )
        )
    }
}
