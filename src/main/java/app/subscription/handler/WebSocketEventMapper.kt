/*
 * Converts each web socket message into a channel event using the target handler's JSON parser.
 */
package app.subscription.handler

import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.TargetSubscriptionHandler
import io.reactivex.functions.Function

/**
 * map web socket message to channel event
 */
internal class WebSocketEventMapper<T : Any, R : Any>(
    private val targetHandler: TargetSubscriptionHandler,
    time: SubscriptionConfiguration.RealTime,
    private val historyParams: Array<IHistoryParam>,
    key: EventFlowKey
) : Function<T, R> {
    /**
     * Only WebSocketEvent.Message inputs are accepted; anything else throws on the cast, so inputs
     * must already pass a message-only check such as WebSocketEventMessageFilter. The result is
     * cast to R unchecked, so R must fit what toChannelEvent returns.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R =
       (t as WebSocketEvent.Message).toChannelEvent(
            parser = targetHandler.jsonParser
        ) as R
}
