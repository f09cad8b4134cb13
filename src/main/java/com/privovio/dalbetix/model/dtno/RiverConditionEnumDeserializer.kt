/*
 * Gson adapter that turns a JSON value into RiverConditionEnum, returning NO_DATA instead of
 * throwing for any non-string input.
 */
package com.privovio.dalbetix.model.dtno

import com.privovio.dalbetix.model.stockinfo.RiverConditionEnum
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class RiverConditionEnumDeserializer : JsonDeserializer<RiverConditionEnum> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RiverConditionEnum {
        // Null, JSON null, objects and arrays all take the outer NO_DATA branch.
        return if(json != null && json.isJsonPrimitive){
            json.asJsonPrimitive.run {
                // Numbers and booleans are primitives but not strings, so they also map to
                // NO_DATA.
                if(isString) {
                    RiverConditionEnum.fromString(asString)
                } else RiverConditionEnum.NO_DATA
            }
        } else  RiverConditionEnum.NO_DATA
    }
}
