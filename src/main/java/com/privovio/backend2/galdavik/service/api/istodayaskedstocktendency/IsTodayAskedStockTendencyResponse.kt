/*
 * Carries the server's IsAsked flag, which Gson maps from the JSON key IsAsked and which may be
 * null.
 */
package com.privovio.backend2.galdavik.service.api.istodayaskedstocktendency

import com.google.gson.annotations.SerializedName

data class IsTodayAskedStockTendencyResponse(
    @SerializedName("IsAsked")
    val isAsked: Boolean?
)
{
    /**
     * Prints, for example, IsTodayAskedStockTendencyResponse(isAsked=null) when the flag is null.
     */
    override fun toString(): String {
        return buildString {
            append("IsTodayAskedStockTendencyResponse(")
            append("isAsked=$isAsked")
            append(")")
        }
    }
}
