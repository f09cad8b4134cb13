package com.privovio.additionalinformation.model.vo

/** Body of a websocket unsubscribe request. */
data class WebSocketUnsubscribeRequest(
    val action: String,
    val providerId: Long
)
