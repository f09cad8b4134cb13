/*
 * Filters channel events by asking the cache handler's redirection handler whether each event
 * belongs to this additional configuration, and returns that answer unchanged.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.RedirectParam
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.TargetCacheHandler
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate
import kotlin.reflect.KClass

private class BelongsToRedirectPredicate(
    private val cacheHandler: TargetCacheHandler,
    private val additionalConfiguration: SubscriptionConfiguration.Additional,
    private val historyParams: Array<IHistoryParam>,
    private val kClass: KClass<*>
) : Predicate<ChannelEvent> {
    override fun test(t: ChannelEvent): Boolean {
        // A new RedirectParam.Addition is built on every call, so the result depends only on the
        // event and the configuration.
        return cacheHandler.redirectionHandler.belongsTo(
            event = t,
            param = RedirectParam.Addition(additionalConfiguration = additionalConfiguration)
        )
    }
}
