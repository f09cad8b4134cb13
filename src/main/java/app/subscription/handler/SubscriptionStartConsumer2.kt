/*
 * Handles the start of a Reactive Streams subscription. It passes the multiple-subscription
 * handler an OnSubscribeAction built for this real-time configuration and these history params.
 * Three processors go with it: the channel event, history event and web-socket provider
 * processors.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.MultipleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import io.reactivex.functions.Consumer
import org.reactivestreams.Subscription

class SubscriptionStartConsumer2(
    private val handler: MultipleSubscriptionHandler,
    private val time: SubscriptionConfiguration.RealTime,
    private val params: Array<out IHistoryParam>,
    key: EventFlowKey
) : Consumer<Subscription> {

    override fun accept(t: Subscription) {
        // A new action is created on every accept, so each subscription gets its own action bound
        // to the same time and params.
        handler.doAfterHasSubscribers(
            processors = arrayOf(
                handler.channelEventProcessor,
                handler.historyEventProcessor,
                handler.webSocketProvider.processor
            ),
            action = OnSubscribeAction(
                handler = handler,
                time = time,
                params = params
            )
        )
    }
}
