/*
 * Decodes the same "IsSuccess" flag as GiveArticleTipResponse while extending a base error type,
 * and converts to that plain type through IWithError.
 */
package com.privovio.backend2.galdavik.service.api.givearticletip

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class GiveArticleTipResponseWithError(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) : CMoneyError(), IWithError<GiveArticleTipResponse> {
    /**
     * The flag is copied as is, so a null isSuccess stays null and does not become false.
     */
    override fun toRealResponse(): GiveArticleTipResponse {
        return GiveArticleTipResponse(isSuccess)
    }

    override fun toString(): String {
        return "GiveArticleTipResponseWithError(isSuccess=$isSuccess)"
    }

}
