/*
 * A Gson adapter that writes an Int as a JSON primitive and reads it back, turning any unreadable
 * input into 0.
 */
package com.privovio.dalbetix.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class IntTypeAdapter : JsonDeserializer<Int>, JsonSerializer<Int> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Int {
        return try {
            // Null input gives 0, and any exception from asInt, such as for the string "abc" or an
            // object, is caught and also gives 0.
            json?.asInt ?: 0
        } catch (e: Exception) {
            0
        }
    }

    override fun serialize(src: Int?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(src)
    }
}
