/*
 * Implements JsonParser with the given Gson. fromJson turns a JsonParseException into null, as the
 * interface states for unreadable input.
 */
package com.privovio.additionalinformation.model.json

import com.google.gson.Gson
import com.google.gson.JsonParseException

class GsonParser(private val gson: Gson) : JsonParser {
    override fun toJson(any: Any?): String = gson.toJson(any)

    override fun <T> fromJson(json: String, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: JsonParseException) {
        null
    }
}
