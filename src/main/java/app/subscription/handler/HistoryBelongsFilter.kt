/*
 * Keeps a channel event only when the cache handler's redirect checker says it belongs to the
 * addition redirect built from the history configuration given at construction.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.HistoryCacheHandler
import com.privovio.additionalinformation.model.subscription.RedirectParam
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

/**
 * keeps history events that belong to the addition redirect of [history].
 */
internal class HistoryBelongsFilter<T : Any>(
    private val cacheHandler: HistoryCacheHandler,
    private val history: SubscriptionConfiguration.Additional.History,
    private val historyParams: Array<IHistoryParam>
) : Predicate<T> {
    /**
     * @return true to collect
     */
    override fun test(t: T): Boolean {
        val event = t as ChannelEvent
        // A new RedirectParam.Addition is built and redirectChecker() is called again for each
        // tested event, and the checker's answer is returned unchanged.
        return cacheHandler.redirectChecker().belongsTo(
            event = event,
            params = RedirectParam.Addition(
                configuration = history
            )
        )
    }
}
