/*
 * Returns true only for WebSocketEvent.Message, and any input that is not a WebSocketEvent throws
 * on the cast.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.WebSocketEvent
import io.reactivex.functions.Predicate

/**
 * filter [WebSocketEvent.Message] only
 */
internal object WebSocketMessageFilter : Predicate<Any> {
    override fun test(t: Any): Boolean {
        val event = t as WebSocketEvent
        return event is WebSocketEvent.Message
    }
}
