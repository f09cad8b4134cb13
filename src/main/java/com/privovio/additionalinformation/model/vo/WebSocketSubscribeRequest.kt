package com.privovio.additionalinformation.model.vo

/** Body of a websocket subscribe request. */
data class WebSocketSubscribeRequest(
    val action: String,
    val dataType: String,
    val providerType: String,
    val columns: List<String>,
    val keyNamePath: List<String>,
    val logicParams: String
)
