/*
 * Parses the same IsAsked payload together with the error fields of its base class. toRealResponse
 * then strips those fields to give the plain response type.
 */
package com.privovio.backend2.galdavik.service.api.istodayaskedstocktendency

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class IsTodayAskedStockTendencyResponseWithError(
    @SerializedName("IsAsked")
    val isAsked: Boolean?
) : CMoneyError(), IWithError<IsTodayAskedStockTendencyResponse> {
    /**
     * Copies isAsked unchanged, including null; no error state is carried into the plain response.
     */
    override fun toRealResponse(): IsTodayAskedStockTendencyResponse {
        return IsTodayAskedStockTendencyResponse(isAsked = isAsked)
    }

    /**
     * Lists only isAsked, so inherited error fields do not appear in the text.
     */
    override fun toString(): String {
        return buildString {
            append("IsTodayAskedStockTendencyResponseWithError(")
            append("isAsked=$isAsked")
            append(")")
        }
    }

}
