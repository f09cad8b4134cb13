/*
 * Rx filter that passes only WebSocket events of the Message type.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.WebSocketEvent
import io.reactivex.functions.Predicate

object MessagePredicate : Predicate<WebSocketEvent> {
    override fun test(t: WebSocketEvent): Boolean = t is WebSocketEvent.Message
}
