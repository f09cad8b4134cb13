/*
 * When a flow is subscribed, defers the start work until the handler's channel, history and
 * web-socket processors all have subscribers. That work is a SubscriptionStartAction built from
 * this consumer. The consumer exposes handler, configuration and params as public properties.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.TargetSubscriptionHandler
import io.reactivex.functions.Consumer
import org.reactivestreams.Subscription

class SubscriptionStartConsumer3(
    val handler: TargetSubscriptionHandler,
    val configuration: SubscriptionConfiguration.RealTime,
    val params: Array<out IHistoryParam>,
    eventFlowKey: EventFlowKey
) : Consumer<Subscription> {

    override fun accept(t: Subscription) {
        // All three processors are passed as one array, so the action is tied to all of them
        // together rather than to any single one.
        handler.doAfterHasSubscribers(
            eventProcessors = arrayOf(
                handler.channelEventProcessor,
                handler.historyEventProcessor,
                handler.webSocketProvider.processor
            ),
            action = SubscriptionStartAction(this)
        )
    }
}
