/*
 * A stateless RxJava filter that passes only WebSocketEvent.Message items and drops other event
 * kinds such as Open and Closed.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.WebSocketEvent
import io.reactivex.functions.Predicate

object MessageEventPredicate : Predicate<WebSocketEvent> {
    override fun test(event: WebSocketEvent): Boolean {
        return event is WebSocketEvent.Message
    }
}
