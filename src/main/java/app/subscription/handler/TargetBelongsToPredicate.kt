/*
 * Filters channel events to those that the target subscription handler's isEventBelongsTo accepts.
 * The real-time configuration is fixed at construction, and each event is supplied per test.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.TargetSubscriptionHandler
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

/**
 * 事件是否屬於此實時訂閱
 * @param handler 實時訂閱
 * @param configuration 實時訂閱設定
 */
internal class TargetBelongsToPredicate(
    private val handler: TargetSubscriptionHandler,
    private val configuration: SubscriptionConfiguration.RealTime
) : Predicate<ChannelEvent> {

    override fun test(t: ChannelEvent): Boolean {
        return handler.isEventBelongsTo(
            configuration,
            t
        )
    }

}
