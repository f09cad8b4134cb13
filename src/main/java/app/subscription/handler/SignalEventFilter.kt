/*
 * Keeps only the channel events that the signal handler assigns to one real-time subscription
 * configuration.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SignalSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

/**
 * 過濾出屬於此即時訂閱設定的事件
 * @param subscriptionHandler 訊號訂閱處理器
 * @param realTimeConfiguration 即時訂閱設定
 */
private class SignalEventFilter(
    private val subscriptionHandler: SignalSubscriptionHandler,
    private val realTimeConfiguration: SubscriptionConfiguration.RealTime
) : Predicate<ChannelEvent> {
    override fun test(event: ChannelEvent): Boolean {
        // The decision is left entirely to isEventBelongsTo. The filter keeps no state between
        // calls, so one instance can test any number of events.
        return subscriptionHandler.isEventBelongsTo(realTimeConfiguration, event)
    }
}
