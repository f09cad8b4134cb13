/*
 * A Gson deserializer that reads a JSON primitive's text as a Double and returns null instead of
 * throwing on bad input.
 */
package com.privovio.dalbetix.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class DoubleTypeAdapter : JsonDeserializer<Double> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Double? {
        // Objects, arrays and JSON null fall through to null; the text "abc" also yields null.
        if (json != null && json.isJsonPrimitive) {
            val numberString = json.asString
            if (numberString.isNotEmpty()) {
                return numberString.toDoubleOrNull()
            }
        }
        return null
    }
}
