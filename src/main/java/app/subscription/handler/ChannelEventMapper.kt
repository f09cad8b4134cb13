/*
 * Turns raw websocket messages into ChannelEvents for a signal subscription stream. It parses with
 * the handler's JSON parser. The result of apply depends only on the message and that parser.
 */
package app.subscription.handler

import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.SignalSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

internal class ChannelEventMapper(
    private val handler: SignalSubscriptionHandler,
    configuration: SubscriptionConfiguration.RealTime,
    private val params: Array<IHistoryParam>,
    key: EventFlowKey
) : Function<WebSocketEvent.Message, ChannelEvent> {

    override fun apply(webSocketEvent: WebSocketEvent.Message): ChannelEvent {
        // Parsing goes through the same toChannelEvent extension that SubscriptionEventConsumer
        // uses, so both see the same event type for a given message. An exception thrown here,
        // inside an RxJava map, ends the stream with that error.
        return webSocketEvent.toChannelEvent(handler.jsonParser)
    }
}
