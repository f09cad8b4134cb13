/*
 * Turns raw websocket messages into ChannelEvents for a target subscription stream. It parses with
 * the handler's JSON parser.
 */
package app.subscription.handler

import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.TargetSubscriptionHandler
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

internal class TargetChannelEventMapper(
    private val handler: TargetSubscriptionHandler,
    configuration: SubscriptionConfiguration.RealTime
) : Function<WebSocketEvent.Message, ChannelEvent> {

    override fun apply(webSocketEvent: WebSocketEvent.Message): ChannelEvent {
        // The result depends only on the message and the handler's parser. Any exception from
        // toChannelEvent leaves apply, which inside an RxJava map ends the stream with that error.
        return webSocketEvent.toChannelEvent(handler.jsonParser)
    }
}
