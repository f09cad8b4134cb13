/*
 * Keeps Reference data only when the cache handler's redirect checker says it belongs to the
 * reference redirect param given at construction.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.HistoryCacheHandler
import com.privovio.additionalinformation.model.subscription.RedirectParam
import com.privovio.additionalinformation.model.subscription.Reference
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import io.reactivex.functions.Predicate

/**
 * to verify [Reference] data.
 */
internal class ReferenceBelongsFilter<T : Any>(
    private val reference: RedirectParam.Reference,
    private val cacheHandler: HistoryCacheHandler,
    history: SubscriptionConfiguration.Additional.History,
    private val historyMap: Map<String, IHistoryParam>
) : Predicate<T> {
    /**
     * @return true to collect
     */
    override fun test(t: T): Boolean {
        val data = t as Reference
        // Unlike the history filter, the redirect param is not built per call: the same reference
        // instance is checked against every item. A non-Reference input fails the cast.
        return cacheHandler.redirectChecker().belongsTo(
            event = data,
            params = reference
        )
    }
}
