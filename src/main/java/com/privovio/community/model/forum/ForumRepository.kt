/*
 * Defines the forum data contract used by the UI layer. Most operations report their outcome as a
 * Result<CommunityForumPage> passed to a suspend callback, so a caller reacts inside that block
 * instead of reading a return value. impeachPost and isJoinForum are the exceptions and return a
 * Result directly. The paging calls share a channelId, a baseArticleId anchor and a fetchCount.
 */
package com.privovio.community.model.forum

import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.community.variable.forum.CommunityForumPage
import com.privovio.community.variable.forum.ImpeachReason
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.head.Author

interface ForumRepository {

    suspend fun updateUserRankMap(
        owner: Author,
        supervisors: List<Author>,
        block: suspend (Result<CommunityForumPage>) -> Unit
    )

    suspend fun fetchDetail(
        id: Long,
        block: suspend (Result<CommunityForumPage>) -> Unit,
    )

    suspend fun likePost(
        post: ForumPost,
        block: suspend (Result<CommunityForumPage>) -> Unit
    )

    suspend fun getForumPage(
        channelId: Long,
        baseArticleId: Long,
        fetchCount: Int,
        needInfo: ArticleNeedInfo,
        block: suspend (Result<CommunityForumPage>) -> Unit
    )
    /**
     * Unlike getForumPage and getOldForumPosts, it takes no ArticleNeedInfo, so any extra article
     * data cannot be requested through it.
     */
    suspend fun getPromotion(
        channelId: Long,
        baseArticleId: Long,
        fetchCount: Int,
        block: suspend (Result<CommunityForumPage>) -> Unit
    )
    suspend fun getOldForumPosts(
        channelId: Long,
        baseArticleId: Long,
        fetchCount: Int,
        needInfo: ArticleNeedInfo,
        block: suspend (Result<CommunityForumPage>) -> Unit
    )

    suspend fun updateCache(posts: List<ForumPost>, block: suspend (Result<CommunityForumPage>) -> Unit)

    suspend fun getCachePage(block: suspend (Result<CommunityForumPage>) -> Unit)

    suspend fun expandForumPost(post: ForumPost, block: suspend (result: Result<CommunityForumPage>) -> Unit)

    suspend fun impeachPost(articleId: Long, reason: ImpeachReason): Result<Unit>

    suspend fun deletePost(articleId: Long, block: suspend (result: Result<CommunityForumPage>) -> Unit)

    /**
     * isBookmark is the state to apply, not a toggle request.
     */
    suspend fun updateBookmarkPost(articleId: Long, isBookmark: Boolean, block: suspend (Result<CommunityForumPage>) -> Unit)

    suspend fun isJoinForum(channelId: Long): Result<Boolean>
}
