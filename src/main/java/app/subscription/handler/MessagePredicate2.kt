/*
 * Keeps only WebSocket events of the Message kind, so later steps can treat them as messages.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.WebSocketEvent
import io.reactivex.functions.Predicate

private object MessagePredicate2 : Predicate<WebSocketEvent> {
    override fun test(event: WebSocketEvent): Boolean {
        return event is WebSocketEvent.Message
    }
}
