/*
 * Gson deserializer for AttentionConditionEnum: a JSON string primitive goes through
 * AttentionConditionEnum.fromString, and anything else maps to NO_DATA.
 */
package com.privovio.dalbetix.model.dtno

import com.privovio.dalbetix.model.stockinfo.AttentionConditionEnum
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class AttentionConditionEnumDeserializer : JsonDeserializer<AttentionConditionEnum> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AttentionConditionEnum {
        // A null element, a JSON null, an object, an array, a number or a boolean all give NO_DATA
        // rather than an exception.
        return if (json?.isJsonPrimitive == true) {
            val jsonPrimitive = json.asJsonPrimitive
            if (jsonPrimitive.isString) {
                val value = jsonPrimitive.asString
                AttentionConditionEnum.fromString(value)
            } else {
                AttentionConditionEnum.NO_DATA
            }
        } else {
            AttentionConditionEnum.NO_DATA
        }
    }
}
