/*
 * Keeps a channel event only when the target subscription handler decides it belongs to the
 * real-time configuration given at construction.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.TargetSubscriptionHandler
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

/**
 * determine event whether belongs to current subscription or not.
 */
internal class TargetBelongsFilter<T : Any>(
    private val targetHandler: TargetSubscriptionHandler,
    private val configuration: SubscriptionConfiguration.RealTime,
    private val historyParams: Array<IHistoryParam>,
    key: EventFlowKey
) : Predicate<T> {
    /**
     * @return true to collect
     */
    override fun test(t: T): Boolean {
        val event = t as ChannelEvent
        // The handler's answer is returned as is. Inputs that are not a ChannelEvent fail the cast
        // instead of being rejected.
        return targetHandler.isEventBelongsTo(
            configuration = configuration,
            event = event
        )
    }
}
