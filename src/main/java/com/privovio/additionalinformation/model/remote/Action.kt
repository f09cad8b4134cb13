/*
 * Models the two websocket actions a provider can send, each turned into a typed request object
 * or, through the given JsonParser, a JSON string. SubscribeData carries a channel's data type,
 * provider type, column names, key path and a free value that goes out as logicParams.
 * UnsubscribeData carries only the provider id. Each keeps its request and response action names
 * as constants.
 */
package com.privovio.additionalinformation.model.remote

import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.model.vo.WebSocketSubscribeRequest
import com.privovio.additionalinformation.model.vo.WebSocketUnsubscribeRequest

sealed class Action : IAction {
    data class SubscribeData(
        val dataType: String,
        val providerType: String,
        val columnNames: List<String> = listOf(),
        val keyNamePath: List<String> = listOf(),
        val value: String = ""
    ) : Action() {
        companion object {
            const val REQUEST_ACTION = "Subscribe"
            const val RESPONSE_ACTION = "SubscribeChooseColumnsResult"
        }

        /**
         * Builds the action straight from a subscribe channel by copying its four fields, so
         * callers only supply the extra value.
         */
        constructor(subscribeChannel: ISubscribeChannel, value: String) : this(
            dataType = subscribeChannel.dataType,
            providerType = subscribeChannel.providerType,
            columnNames = subscribeChannel.columnNames,
            keyNamePath = subscribeChannel.keyNamePath,
            value = value
        )

        /**
         * Builds the same request that toRequest returns and serializes it, so the two must stay
         * in step when fields change.
         */
        override fun getRequestString(jsonParser: JsonParser): String = jsonParser.toJson(
            WebSocketSubscribeRequest(
                action = REQUEST_ACTION,
                dataType = dataType,
                providerType = providerType,
                columns = columnNames,
                keyNamePath = keyNamePath,
                logicParams = value
            )
        )

        fun toRequest() = WebSocketSubscribeRequest(
            action = REQUEST_ACTION,
            dataType = dataType,
            providerType = providerType,
            columns = columnNames,
            keyNamePath = keyNamePath,
            logicParams = value
        )
    }

    data class UnsubscribeData(val providerId: Long) : Action() {
        companion object {
            const val REQUEST_ACTION = "Unsubscribe"
            const val RESPONSE_ACTION = "UnsubscribeChooseColumnsResult"
        }

        /**
         * The JSON holds only the action name and the provider id.
         */
        override fun getRequestString(jsonParser: JsonParser): String =
            jsonParser.toJson(
                WebSocketUnsubscribeRequest(
                    action = REQUEST_ACTION,
                    providerId = providerId
                )
            )

        fun toRequest() = WebSocketUnsubscribeRequest(
            action = REQUEST_ACTION,
            providerId = providerId
        )
    }
}
