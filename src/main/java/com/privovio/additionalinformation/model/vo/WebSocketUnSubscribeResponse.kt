/*
 * Turns the server's unsubscribe answer into an unsubscribe event tied to the socket it arrived
 * on.
 */
package com.privovio.additionalinformation.model.vo

import okhttp3.WebSocket

/** JSON after "UnsubscribeChooseColumnsResult," in a websocket frame. */
data class WebSocketUnSubscribeResponse(
    val success: Boolean?,
    val providerId: Long?
) {
    fun getUnSubscribe(webSocket: WebSocket): ChannelEvent.Subscription.Unsubscribe {
        // A missing providerId becomes -1, so even a partial answer gives an event.
        val id = providerId ?: -1L
        // A null success counts as failure.
        return if (success == true) {
            ChannelEvent.Subscription.Unsubscribe.Success(webSocket, id)
        } else {
            ChannelEvent.Subscription.Unsubscribe.Failed(webSocket, id)
        }
    }
}
