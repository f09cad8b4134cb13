/*
 * Converts each incoming web socket message into a channel event through the toChannelEvent
 * extension, using the handler's JSON parser.
 */
package app.subscription.handler

import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.subscription.SignalSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

/**
 * Transform [WebSocketEvent.Message] to [ChannelEvent]
 */
internal class WebSocketToChannelEventMapper2(
    private val handler: SignalSubscriptionHandler,
    time: SubscriptionConfiguration.RealTime
): Function<WebSocketEvent.Message, ChannelEvent> {

    /**
     * The handler's parser is read on every call rather than captured, so the mapping uses
     * whatever jsonParser the handler returns at that moment.
     */
    override fun apply(event: WebSocketEvent.Message): ChannelEvent {
        return event.toChannelEvent(
            parser = handler.jsonParser
        )
    }
}
