/*
 * Starts the websocket connection after a short pause. It connects when subscribers exist, and
 * otherwise goes through the provider's onSubscribe path.
 */
package app.subscription.websocket

import com.privovio.additionalinformation.model.remote.WebSocketProviderImpl
import kotlinx.coroutines.delay

//在指定時間後執行連線動作
internal class DelayedConnectLambda(
    private val impl: WebSocketProviderImpl
) {

    suspend operator fun invoke() {
        // Suspends for 50 milliseconds without blocking the thread. If the calling coroutine is
        // cancelled during the wait, the connect step is skipped.
        delay(50)
        if (impl.subscriberHolder.hasSubscribers()) {
            //有subscriber需要嘗試重新連線或連線
            impl.checkAndConnect()
        } else {
            //沒有subscriber
            impl.onSubscribe()
        }
    }
}
