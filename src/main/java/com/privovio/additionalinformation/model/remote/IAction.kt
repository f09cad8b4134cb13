package com.privovio.additionalinformation.model.remote

import com.privovio.additionalinformation.model.json.JsonParser

/**
 * A request sent over the websocket.
 */
interface IAction {
    fun getRequestString(jsonParser: JsonParser): String
}
