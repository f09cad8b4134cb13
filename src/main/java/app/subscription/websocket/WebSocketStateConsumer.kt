/*
 * Tracks the websocket provider's connection state and reconnect counter from the stream of socket
 * events. A close event sets the state only if it concerns the current socket or no socket is
 * current, and it clears the current socket when they match. A failed close of the current socket
 * with remaining subscribers triggers reconnect while the counter is at most 3. An open event
 * resets the counter and sets the state to OPEN.
 */
package app.subscription.websocket

import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import io.reactivex.functions.Consumer

/**
 * 監控 webSocket 狀態變化
 */
internal class WebSocketStateConsumer(
    private val provider: ProviderWrapper
): Consumer<WebSocketEvent> {

    override fun accept(webSocketEvent: WebSocketEvent) {
        when (webSocketEvent) {
            is WebSocketEvent.Closed -> {
                // The state is set only when the closed socket is still the current one, or no
                // socket is current.
                if (provider.impl.webSocket.let { it == null || it == webSocketEvent.webSocket }) provider.impl.state = when (webSocketEvent) {
                    is WebSocketEvent.Closed.Complete -> IWebSocketProvider.ConnectState.CLOSE_COMPLETE
                    is WebSocketEvent.Closed.Failure -> IWebSocketProvider.ConnectState.CLOSE_FAILURE
                }
                val closedWebSocket = webSocketEvent.webSocket
                // A close from an older socket leaves the current socket alone. That way a stale
                // failure cannot clear a newer connection or start a reconnect.
                if (closedWebSocket == provider.impl.webSocket) {
                    //恢復null狀態
                    provider.impl.webSocket = null
                    //檢查是否要重新連線
                    if (webSocketEvent is WebSocketEvent.Closed.Failure && provider.impl.subscriberHolder.hasSubscribers()) {
                        //連線失敗 並且還有訂閱者才需要重新連線
                        //重連次數未超過3才重連
                        if (provider.impl.reconnectCount <= 3) {
                            // Worked count: starting from 0 after an open, failures at counts 0,
                            // 1, 2 and 3 each reconnect and raise the count to 4. The next failure
                            // at 4 takes the else branch, so at most four reconnects happen in a
                            // row without an open.
                            provider.impl.reconnectCount = provider.impl.reconnectCount + 1
                            provider.impl.reconnect()
                        } else {
                            // No reconnect is made for this failure. Any later failure handled
                            // here counts again from 0.
                            provider.impl.reconnectCount = 0
                        }
                    }
                }
            }
            is WebSocketEvent.Open -> {
                //重製reconnect Count
                provider.impl.reconnectCount = 0
                // Resetting the counter alongside the state means one successful connection ends
                // the current retry round.
                provider.impl.state = IWebSocketProvider.ConnectState.OPEN
            }
            is WebSocketEvent.Message -> {}
        }
    }
}
