/*
 * Filters Reference values in an RxJava stream. It passes only those that the handler's
 * redirectionHandler reports as belonging to the reference given at construction. The test result
 * depends on that call alone.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.OtherQueryCacheHandler
import com.privovio.additionalinformation.model.subscription.RedirectParam
import com.privovio.additionalinformation.model.subscription.Reference
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import io.reactivex.functions.Predicate

internal class ReferenceBelongsPredicate(
    private val reference: RedirectParam.Reference,
    private val handler: OtherQueryCacheHandler,
    configuration: SubscriptionConfiguration,
    private val map: Map<*, *>,
) : Predicate<Reference> {
    override fun test(t: Reference): Boolean {
        return handler.redirectionHandler.belongsTo(t, reference)
    }
}
