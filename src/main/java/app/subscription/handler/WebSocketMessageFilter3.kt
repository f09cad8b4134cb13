/*
 * Builds a Predicate that passes WebSocket events only when they are WebSocketEvent.Message
 * instances.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.WebSocketEvent
import io.reactivex.functions.Predicate

fun WebSocketMessageFilter3() : Predicate<WebSocketEvent> {
    return Predicate {
        when (it) {
            is WebSocketEvent.Message -> true
            else -> false
        }
    }
}
