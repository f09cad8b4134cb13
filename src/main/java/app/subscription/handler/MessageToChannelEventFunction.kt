/*
 * Converts each raw web socket message into a channel event, using the JSON parser held by the
 * multiple-subscription handler.
 */
package app.subscription.handler

import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.MultipleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import io.reactivex.functions.Function

class MessageToChannelEventFunction(
    private val handler: MultipleSubscriptionHandler,
    time: SubscriptionConfiguration.RealTime,
    private val params: Array<IHistoryParam>,
    key: EventFlowKey
) : Function<WebSocketEvent.Message, Any> {
    /**
     * The result is typed Any, so later stages must cast it back, as MultipleEventBelongsPredicate
     * does when it casts each item to ChannelEvent.
     */
    override fun apply(message: WebSocketEvent.Message): Any {
        return message.toChannelEvent(
            jsonParser = handler.jsonParser
        )
    }
}
