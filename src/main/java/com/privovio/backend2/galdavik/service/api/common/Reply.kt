/*
 * One reply as the server lists it: its id and creation time, the author's channel, name and
 * image, its text, image and video path, its like and reply counts, and whether the member liked
 * it. Every field may be null.
 */
package com.privovio.backend2.galdavik.service.api.common

import com.google.gson.annotations.SerializedName

data class Reply(
    @SerializedName("ArticleId")
    val articleId: Long?,
    @SerializedName("CreateTime")
    val createTime: Long?,
    @SerializedName("AuthorChannelId")
    val authorChannelId: Long?,
    @SerializedName("AuthorName")
    val authorName: String?,
    @SerializedName("AuthorImage")
    val authorImage: String?,
    @SerializedName("Content")
    val content: String?,
    @SerializedName("ContentImage")
    val contentImage: String?,
    @SerializedName("ContentVideoPath")
    val contentVideoPath: String?,
    @SerializedName("LikeCount")
    val likeCount: Int?,
    @SerializedName("ReplyCount")
    val replyCount: Int?,
    @SerializedName("IsLiked")
    val isLiked: Boolean?
)
