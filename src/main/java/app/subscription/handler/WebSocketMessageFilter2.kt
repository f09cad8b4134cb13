/*
 * Passes only WebSocket message events, dropping every other WebSocketEvent kind.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.WebSocketEvent
import io.reactivex.functions.Predicate

private object WebSocketMessageFilter2 : Predicate<WebSocketEvent> {
    override fun test(event: WebSocketEvent): Boolean {
        return event is WebSocketEvent.Message
    }
}
