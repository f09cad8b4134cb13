/*
 * Response of getSingleArticle: like and reply counts, whether the member liked or collected the
 * article, and its replies. The replies are a nullable list that may hold null entries.
 */
package com.privovio.backend2.galdavik.service.api.getsinglearticle

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.galdavik.service.api.common.Reply
import com.google.gson.annotations.SerializedName

data class GetSingleArticleResponse(
    @SerializedName("LikeCount")
    val likeCount: Int?,
    @SerializedName("ReplyCount")
    val replyCount: Int?,
    @SerializedName("IsLiked")
    val isLiked: Boolean?,
    @SerializedName("IsCollected")
    val isCollected: Boolean?,
    @SerializedName("ReplyList")
    val replyList: List<Reply?>?
) : CMoneyError()
