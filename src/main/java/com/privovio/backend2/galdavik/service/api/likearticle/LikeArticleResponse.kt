/*
 * Holds the IsSuccess flag of a like-article reply, which Gson maps from that key. It is Boolean?,
 * so callers must handle null.
 */
package com.privovio.backend2.galdavik.service.api.likearticle

import com.google.gson.annotations.SerializedName

data class LikeArticleResponse(

    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
)
{
    override fun toString(): String {
        return buildString {
            append("LikeArticleResponse(")
            append("isSuccess=$isSuccess")
            append(")")
        }
    }
}
