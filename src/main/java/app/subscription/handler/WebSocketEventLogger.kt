/*
 * Passes web socket events through unchanged while writing debug logs under the ChannelWsEvent
 * tag. Open events and both kinds of closed event log the handler's toString text after its first
 * '@', together with its subscription key. Message events are logged only when
 * SubscriptionHandler.IS_LOG_REALTIME is on, and they use the flowable's text instead of the
 * handler's.
 */
package app.subscription.handler

import android.util.Log
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.subscription.SubscriptionHandler
import io.reactivex.Flowable
import io.reactivex.functions.Function

internal class WebSocketEventLogger(
    private val subscriptionHandler: SubscriptionHandler,
    private val flowable: Flowable<*>
) : Function<WebSocketEvent, WebSocketEvent> {

    override fun apply(t: WebSocketEvent): WebSocketEvent {
        // The when is used as a statement, so any event type it does not list is passed through
        // without a log line.
        when (t) {
            is WebSocketEvent.Closed.Complete,
            is WebSocketEvent.Closed.Failure -> {
                // substringAfter returns the whole string when there is no '@', so the log still
                // gets text in that case.
                Log.d(
                    "ChannelWsEvent",
                    "Closed ${subscriptionHandler.toString().substringAfter("@")}, ${subscriptionHandler.subscriptionKey()}"
                )
            }

            is WebSocketEvent.Open -> {
                Log.d(
                    "ChannelWsEvent",
                    "Open ${subscriptionHandler.toString().substringAfter("@")} ${subscriptionHandler.subscriptionKey()}"
                )
            }

            is WebSocketEvent.Message -> {
                if (SubscriptionHandler.IS_LOG_REALTIME) {
                    Log.d(
                        "ChannelWsEvent",
                        " ${flowable.toString().substringAfter("@")} Message: $t"
                    )
                }
            }
        }
        // The same instance is returned, so the stream's values stay as they were and logging is
        // the only effect.
        return t
    }
}
