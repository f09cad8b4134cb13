package com.privovio.additionalinformation.model.remote

import okhttp3.WebSocket

/**
 * What the websocket reports: opened, a text message, or closed.
 */
sealed class WebSocketEvent {
    data class Open(val webSocket: WebSocket) : WebSocketEvent()

    data class Message(val webSocket: WebSocket, val data: String) : WebSocketEvent()

    sealed class Closed(open val webSocket: WebSocket) : WebSocketEvent() {
        /** Closed by either side on purpose. */
        data class Complete(override val webSocket: WebSocket) : Closed(webSocket)

        /** Closed by a network failure. */
        data class Failure(override val webSocket: WebSocket, val throwable: Throwable?) : Closed(webSocket)
    }
}
