/*
 * Turns an article, a reply or a single-article response into a parcelable footer with like and
 * reply counts and like and bookmark flags. Each Builder overload reads the fields with null-safe
 * calls and falls back to 0 or false. The reply highlight is derived from the count, not stored.
 */
package com.privovio.community.variable.forum.post.foot

import android.os.Parcelable
import com.privovio.backend2.galdavik.service.api.common.Reply
import com.privovio.backend2.galdavik.service.api.getsinglearticle.GetSingleArticleResponse
import com.privovio.backend2.ocean.service.api.variable.Article
import kotlinx.android.parcel.Parcelize

/**
 * 主題文章model單純提供footer data
 */
@Parcelize
data class PostFooter(
    /**
     * 按讚數
     */
    val likeCount: Int,
    /**
     * 留言數
     */
    val replyCount: Int,
    /**
     * 按讚的icon需不需要反白
     */
    val likeIsHighlight: Boolean,
    /**
     * 書籤功能
     */
    val isBookmark: Boolean
) : Parcelable {

    /**
     * 留言數icon需不需要反白
     */
    val replyIsHighlight: Boolean get() = replyCount > 0

    class Builder {
        /**
         * A missing article or field gives 0 or false, so this overload always builds a footer
         * even though its return type is nullable.
         */
        fun build(article: Article?): PostFooter? {
            val likeCount = article?.likeCount ?: 0
            val replyCount = article?.replyCount ?: 0
            val likeIsHighlight = article?.isLiked ?: false
            val bookmark = article?.isCollected ?: false
            return PostFooter(
                likeCount = likeCount,
                replyCount = replyCount,
                likeIsHighlight = likeIsHighlight,
                isBookmark = bookmark
            )
        }

        /**
         * Replies carry no reply count or bookmark here, so both are fixed. With replyCount 0,
         * replyIsHighlight on the result is always false.
         */
        fun build(reply: Reply?): PostFooter? {
            val likeCount = reply?.likeCount ?: 0
            val likeIsHighlight = reply?.isLiked ?: false
            return PostFooter(
                likeCount = likeCount,
                replyCount = 0,
                likeIsHighlight = likeIsHighlight,
                isBookmark = false
            )
        }

        /**
         * This uses the same mapping as the Article overload. For example, a null response yields
         * likeCount 0, replyCount 0 and both flags false.
         */
        fun build(getSingleArticleResponse: GetSingleArticleResponse?): PostFooter? {
            val likeCount = getSingleArticleResponse?.likeCount ?: 0
            val replyCount = getSingleArticleResponse?.replyCount ?: 0
            val likeIsHighlight = getSingleArticleResponse?.isLiked ?: false
            val bookmark = getSingleArticleResponse?.isCollected ?: false
            return PostFooter(
                likeCount = likeCount,
                replyCount = replyCount,
                likeIsHighlight = likeIsHighlight,
                isBookmark = bookmark
            )
        }
    }
}
