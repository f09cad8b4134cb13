/*
 * Filters a reactive stream to the channel events that the OtherQueryCacheHandler's redirection
 * handler places in one additional subscription configuration.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.OtherQueryCacheHandler
import com.privovio.additionalinformation.model.subscription.RedirectParam
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

class OtherQueryBelongsPredicate<T>(
    private val  handler: OtherQueryCacheHandler,
    private val  configuration: SubscriptionConfiguration.Additional,
    private val  params: Array<IHistoryParam>
) : Predicate<T> {

    override fun test(t: T): Boolean {
        // Each test builds a fresh RedirectParam.Addition around the configuration. The item is
        // cast to ChannelEvent, so other item types throw ClassCastException.
        return handler.redirectionHandler.belongsTo(
            channelEvent = t as ChannelEvent,
            param = RedirectParam.Addition(configuration)
        )
    }

}
