/*
 * Keeps a raw real-time event only when the signal subscription handler says it belongs to this
 * filter's real-time configuration.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SignalSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

/**
 * Filter is belong to
 */
internal class RealTimeEventFilter(
    private val handler: SignalSubscriptionHandler,
    private val configuration: SubscriptionConfiguration.RealTime,
): Predicate<ChannelEvent.Message.RealTime.RawData> {
    /**
     * The decision is delegated wholly to isEventBelongsTo with the same configuration on each
     * call, so the filter holds no state of its own.
     */
    override fun test(event: ChannelEvent.Message.RealTime.RawData): Boolean {
        return handler.isEventBelongsTo(
            configuration = configuration,
            event = event
        )
    }
}
