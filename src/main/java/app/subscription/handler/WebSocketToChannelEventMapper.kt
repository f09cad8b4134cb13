/*
 * Turns each WebSocket message into a ChannelEvent through the toChannelEvent extension, using the
 * handler's JSON parser. It accepts only WebSocketEvent.Message, so other event kinds must be
 * removed before it, which is the check MessagePredicate2 makes.
 */
package app.subscription.handler

import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.remote.ISubscribeChannel
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

private class WebSocketToChannelEventMapper(
    private val handler: SimpleSubscriptionHandler,
    realTimeConfiguration: SubscriptionConfiguration.RealTime,
    isMaxFetch: Boolean,
    eventFlowKey: EventFlowKey,
    private val subscribeChannel: ISubscribeChannel
) : Function<WebSocketEvent.Message, ChannelEvent> {
    override fun apply(t: WebSocketEvent.Message): ChannelEvent {
        // The parsing itself happens in toChannelEvent, and this mapper only supplies the parser.
        return t.toChannelEvent(handler.jsonParser)
    }
}
