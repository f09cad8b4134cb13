/*
 * A forum article whose like count, reply count, content image and liked flag are mutable, so they
 * can be updated in place.
 */
package com.privovio.dalbetix.model

class ForumArticleInfo(
    val articleId: Long,
    val authorImage: String?,
    val authorName: String?,
    val content: String?,
    val createTime: Long?,
    var likeCount: Int = 0,
    var replyCount: Int = 0,
    var contentImage: String? = null,
    var isLiked: Boolean = false,
    val commKey: String? = null,
    val commName: String? = null
)
