package com.privovio.additionalinformation.model.json

/**
 * JSON conversion used for websocket requests, responses and cache keys.
 */
interface JsonParser {
    fun toJson(any: Any?): String

    /** Null when [json] can't be read as [clazz]. */
    fun <T> fromJson(json: String, clazz: Class<T>): T?
}
