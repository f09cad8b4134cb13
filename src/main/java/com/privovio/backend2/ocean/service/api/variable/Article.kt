/*
 * Gson model of one forum article, shared by all three article-list replies. Every field is
 * nullable, because the need-info bits of the request decide which fields the server fills.
 * stockTags may also hold null entries.
 */
package com.privovio.backend2.ocean.service.api.variable

import com.google.gson.annotations.SerializedName

/**
 * A forum article as the lists give it; [createTime] in epoch seconds. Which fields are filled
 * follows the ArticleNeedInfo of the request.
 */
data class Article(
    @SerializedName("ArticleId")
    val articleId: Long?,
    @SerializedName("CreateTime")
    val createTime: Long?,
    @SerializedName("Title")
    val title: String?,
    @SerializedName("Content")
    val content: String?,
    @SerializedName("ContentImage")
    val contentImage: String?,
    @SerializedName("ContentVideoUrl")
    val contentVideoUrl: String?,
    @SerializedName("SourceUrl")
    val sourceUrl: String?,
    @SerializedName("ClickCount")
    val clickCount: Int?,
    @SerializedName("LikeCount")
    val likeCount: Int?,
    @SerializedName("ReplyCount")
    val replyCount: Int?,
    @SerializedName("IsLiked")
    val isLiked: Boolean?,
    @SerializedName("IsCollected")
    val isCollected: Boolean?,
    @SerializedName("AuthorInfo")
    val authorInfo: AuthorInfo?,
    @SerializedName("StockTags")
    val stockTags: List<StockTag?>?
) {
    /**
     * Author of the article. It has the same three JSON fields as ManagerInfo and
     * ChannelInfo.MemberChannelInfo but is a separate type, so a change to one does not reach the
     * others.
     */
    data class AuthorInfo(
        @SerializedName("ChannelId")
        val channelId: Long?,
        @SerializedName("ChannelName")
        val channelName: String?,
        @SerializedName("Image")
        val image: String?
    )
}
