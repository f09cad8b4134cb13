package com.privovio.additionalinformation.model.remote

/**
 * A websocket channel: the data type and provider to subscribe, the columns wanted and the path
 * of the key the value filters on.
 */
interface ISubscribeChannel {
    val columnNames: List<String>
    val keyNamePath: List<String>
    val dataType: String
    val providerType: String
}
