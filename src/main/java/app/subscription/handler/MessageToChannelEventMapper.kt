/*
 * Turns a WebSocket message into a channel event by parsing it with the subscription handler's
 * JSON parser through the toChannelEvent extension.
 */
package app.subscription.handler

import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.subscription.MultipleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

private class MessageToChannelEventMapper(
    private val subscriptionHandler: MultipleSubscriptionHandler,
    time: SubscriptionConfiguration.RealTime
) : Function<WebSocketEvent.Message, ChannelEvent> {
    override fun apply(event: WebSocketEvent.Message): ChannelEvent {
        // A throw from toChannelEvent on bad input reaches the Rx stream as an error.
        return event.toChannelEvent(subscriptionHandler.jsonParser)
    }

}
