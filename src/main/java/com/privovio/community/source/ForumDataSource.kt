/*
 * Defines data access for forum pages and posts. Every operation is suspend and sends its outcome
 * to a suspend callback as a Result, not as a return value. Most operations, including saves,
 * cache updates and rank updates, pass back a whole CommunityForumPage, so the caller always gets
 * the page as it stands after the change. Single-value operations pass back a Boolean for likes
 * and bookmarks, and a Long for deletion.
 */
package com.privovio.community.source

import com.privovio.backend2.galdavik.service.api.getsinglearticle.GetSingleArticleResponse
import com.privovio.community.variable.forum.CommunityForumPage
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.head.Author

interface ForumDataSource {
    /**
     * Pages through a channel's articles: baseArticleId marks where the page starts and fetchCount
     * sets how many to load.
     */
    suspend fun getForumPage(channelId: Long, baseArticleId: Long, fetchCount: Int, block: suspend (Result<CommunityForumPage>) -> Unit)

    /**
     * Reads the stored page without any channel or paging parameters.
     */
    suspend fun getCacheForumPage(block: suspend (Result<CommunityForumPage>) -> Unit)

    suspend fun updateForumPage(
        communityForumPage: CommunityForumPage, block: suspend (Result<CommunityForumPage>) -> Unit
    )

    suspend fun updateDetail(
        id: Long, article: GetSingleArticleResponse?, block: suspend (Result<CommunityForumPage>) -> Unit
    )

    suspend fun expandForumPost(post: ForumPost, block: suspend (Result<CommunityForumPage>) -> Unit)

    suspend fun likePost(isSuccess: Boolean, post: ForumPost, block: suspend (Result<Boolean>) -> Unit)

    suspend fun updateCache(posts: List<ForumPost>, block: suspend (Result<CommunityForumPage>) -> Unit)

    suspend fun updateUserRankMap(
        owner: Author, supervisors: List<Author>, block: suspend (Result<CommunityForumPage>) -> Unit
    )

    suspend fun deletePost(postId: Long, block: suspend (Result<Long>) -> Unit)

    // 更新收藏狀態
    suspend fun updateBookmarkPost(articleId: Long, isBookmark: Boolean, block: suspend (Result<Boolean>) -> Unit)

    /**
     * Takes the same channel and paging parameters as getForumPage, but loads promotion content.
     */
    suspend fun getPromotion(channelId: Long, baseArticleId: Long, fetchCount: Int, block: suspend (Result<CommunityForumPage>) -> Unit)

    /**
     * Stores posts for a channel at the given baseArticleId and passes the resulting page to the
     * callback.
     */
    suspend fun saveForumPosts(
        channelId: Long,
        baseArticleId: Long,
        posts: List<ForumPost>,
        block: suspend (Result<CommunityForumPage>) -> Unit
    )
}
