/*
 * Reads a like-article reply together with the error fields of its base class. toRealResponse
 * returns only the success flag, as a LikeArticleResponse.
 */
package com.privovio.backend2.galdavik.service.api.likearticle

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class LikeArticleResponseWithError(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) : CMoneyError(), IWithError<LikeArticleResponse> {
    /**
     * Copies a null isSuccess as null rather than turning it into false.
     */
    override fun toRealResponse(): LikeArticleResponse {
        return LikeArticleResponse(
            isSuccess = isSuccess
        )
    }

    /**
     * Lists only isSuccess, leaving out any inherited error fields.
     */
    override fun toString(): String {
        return buildString {
            append("LikeArticleResponseWithError(")
            append("isSuccess=$isSuccess")
            append(")")
        }
    }

}
