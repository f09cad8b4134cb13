/*
 * Filters channel events for one real-time configuration: each test asks the multiple-subscription
 * handler whether the event belongs to that configuration, so which events pass depends entirely
 * on that handler's rule.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.MultipleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

/**
 * 確認 subscriber 的 event 是否屬於這個 event processor。
 */
internal class BelongsToFilter<T : Any>(
    private val subscriptionHandler: MultipleSubscriptionHandler,
    private val realTimeConfiguration: SubscriptionConfiguration.RealTime
) : Predicate<ChannelEvent> {

    override fun test(t: ChannelEvent): Boolean {
        return subscriptionHandler.isEventBelongsTo(realTimeConfiguration, t)
    }

}
