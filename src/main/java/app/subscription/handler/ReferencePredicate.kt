/*
 * Filters references by asking the handler's redirection handler whether each one belongs to the
 * redirect parameter given at construction.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.MultipleCacheHandler
import com.privovio.additionalinformation.model.subscription.RedirectParam
import com.privovio.additionalinformation.model.subscription.Reference
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import io.reactivex.functions.Predicate

class ReferencePredicate(
    private val reference: RedirectParam.Reference,
    private val handler: MultipleCacheHandler,
    configuration: SubscriptionConfiguration,
    private val map: Map<*, *>
) : Predicate<Reference> {
    /**
     * Here the bare name reference means the tested Reference, so this.reference is needed to
     * reach the stored RedirectParam.Reference passed as param.
     */
    override fun test(reference: Reference): Boolean {
        return handler.redirectionHandler
            .belongsTo(
                reference = reference,
                param = this.reference
            )
    }
}
