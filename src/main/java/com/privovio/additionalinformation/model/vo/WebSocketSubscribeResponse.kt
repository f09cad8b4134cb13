package com.privovio.additionalinformation.model.vo

import okhttp3.WebSocket

/**
 * JSON after "SubscribeChooseColumnsResult," in a websocket frame: the request echoed and, on
 * success, the providerId that later data rows start with.
 */
data class WebSocketSubscribeResponse(
    val success: Boolean?,
    val providerId: Long?,
    val dataType: String?,
    val providerType: String?,
    val columns: List<String>?,
    val keyNamePath: List<String>?,
    val logicParams: String?
) {
    fun getSubscribe(webSocket: WebSocket): ChannelEvent.Subscription.Subscribe {
        val id = providerId
        return if (success == true && id != null) {
            ChannelEvent.Subscription.Subscribe.Success(
                webSocket, dataType.orEmpty(), providerType.orEmpty(), columns.orEmpty(),
                keyNamePath.orEmpty(), logicParams.orEmpty(), id
            )
        } else {
            ChannelEvent.Subscription.Subscribe.Failed(
                webSocket, dataType.orEmpty(), providerType.orEmpty(), columns.orEmpty(),
                keyNamePath.orEmpty(), logicParams.orEmpty()
            )
        }
    }
}
