/*
 * Rx mapping step that turns each WebSocket message into a channel event, handing the parsing to
 * the message's toChannelEvent extension with the handler's JSON parser. Nothing is kept between
 * messages.
 */
package app.subscription.handler

import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function
import kotlin.reflect.KClass

internal class ToChannelEventMapper(
    private val handler: SimpleSubscriptionHandler,
    time: SubscriptionConfiguration.RealTime,
    private val kClass: KClass<*>
) : Function<WebSocketEvent.Message, ChannelEvent> {
    override fun apply(t: WebSocketEvent.Message): ChannelEvent {
        return t.toChannelEvent(handler.jsonParser)
    }
}
