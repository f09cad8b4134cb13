/*
 * Keeps forum posts in a local database through forumPostDao and holds the current page state in
 * forumPageManager. Saving converts each ForumPost into a ForumPostLocal row tagged with its
 * channel, inserts the rows, then merges the posts into the manager's page. Reading turns a
 * channel's rows back into posts and wraps them in a CommunityForumPage. Results go back through
 * the suspend block callbacks, not return values. Database work and some manager calls run on
 * ioDispatcher, while the other manager calls run on the caller's context.
 */
package com.privovio.community.source.local.forumpost

import com.privovio.backend2.galdavik.service.api.getsinglearticle.GetSingleArticleResponse
import com.privovio.community.model.forum.ForumPageManager
import com.privovio.community.source.CommunityError
import com.privovio.community.source.ForumDataSource
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.forum.CommunityForumPage
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.community.variable.forum.promotion.ForumPageHeader

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The default forumPageManager is a new instance, so page state is shared only between callers
 * that use the same data source or inject the same manager.
 */
class ForumPostLocalDataSource(
    private val sharedPreferences: CommunitySharedPreferences,
    private val forumPostDao: ForumPostDao,
    private val forumPageManager: ForumPageManager = ForumPageManager(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ForumDataSource {

    companion object {}

    override suspend fun updateCache(
        posts: List<ForumPost>,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) {
        forumPageManager.updateCache(posts, block)
    }

    override suspend fun getCacheForumPage(block: suspend (Result<CommunityForumPage>) -> Unit) {
        forumPageManager.getCacheForumPage(block)
    }

    override suspend fun updateForumPage(
        communityForumPage: CommunityForumPage,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) {
        // Unlike updateCache and getCacheForumPage, this manager call is moved onto ioDispatcher.
        withContext(ioDispatcher) {
            forumPageManager.updateForumPage(communityForumPage, block)
        }
    }

    override suspend fun getForumPage(
        channelId: Long,
        baseArticleId: Long,
        fetchCount: Int,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) {
        withContext(ioDispatcher) {
            // Only channelId selects rows. Each row is mapped field by field, and its channelId
            // and boolean flag are dropped from the resulting ForumPost.
            val posts = forumPostDao.getPosts(channelId)
                .map { forumPostLocal ->
                    ForumPost(
                        id = forumPostLocal.id,
                        createTime = forumPostLocal.createTime,
                        updateTime = forumPostLocal.updateTime,
                        header = forumPostLocal.header,
                        message = forumPostLocal.message,
                        footer = forumPostLocal.footer
                    )
                }
            // The header's profile image URL is read from shared preferences each time a page is
            // built, so it reflects the value stored at read time.
            val page = CommunityForumPage(
                posts = posts,
                header = ForumPageHeader(
                    profileImageUrl = sharedPreferences.profileUrl
                )
            )
            block(Result.success(page))
        }
    }

    override suspend fun getPromotion(
        channelId: Long,
        baseArticleId: Long,
        fetchCount: Int,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) {
        withContext(ioDispatcher) {
            // getPromotion reuses getForumPage with the same arguments. The inner withContext
            // targets the same dispatcher.
            getForumPage(channelId, baseArticleId, fetchCount, block)
        }
    }

    override suspend fun saveForumPosts(
        channelId: Long,
        baseArticleId: Long,
        posts: List<ForumPost>,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) {
        withContext(ioDispatcher) {
            // Each row takes the channelId given to this call, not a value from the post, and
            // false fills the last positional parameter.
            val items = posts.map { post ->
                ForumPostLocal(
                    id = post.id,
                    channelId = channelId,
                    createTime = post.createTime,
                    updateTime = post.updateTime,
                    header = post.header,
                    message = post.message,
                    footer = post.footer,
                    false
                )
            }.toTypedArray()
            // Success is judged by comparing the number of results insertPost returns with the
            // number of rows sent. For example, 10 posts with 10 results leads to a merge, while
            // 10 posts with 9 results leads to the DB_FAILED error below.
            val realInsertCount = forumPostDao.insertPost(*items).size
            if (realInsertCount == items.size) {
                // A baseArticleId of 0 starts a fresh merge with initMerge. Any other value
                // appends the posts with mergePosts.
                if (baseArticleId == 0L) {
                    forumPageManager.initMerge(posts, block)
                } else {
                    forumPageManager.mergePosts(posts, block)
                }
            } else {
                val communityError =
                    CommunityError(
                        code = CommunityError.Code.DB_FAILED,
                        api = CommunityError.API.SAVE_ARTICLE,
                        error = RuntimeException("Insert failed itemCount: ${items.size} realInsertCount: $realInsertCount")
                    )
                // On failure the manager's page is left untouched and only the error reaches the
                // block.
                block(Result.failure(communityError))
            }
        }
    }

    override suspend fun likePost(
        isSuccess: Boolean,
        post: ForumPost,
        block: suspend (Result<Boolean>) -> Unit
    ) {
        forumPageManager.likePost(isSuccess, post, block)
    }

    override suspend fun updateBookmarkPost(
        articleId: Long,
        isBookmark: Boolean,
        block: suspend (Result<Boolean>) -> Unit
    ) {
        forumPageManager.updateBookmarkPost(articleId, isBookmark, block)
    }

    override suspend fun deletePost(postId: Long, block: suspend (Result<Long>) -> Unit) {
        withContext(ioDispatcher) {
            // The database row is removed before the manager updates its page and calls the block.
            // The DAO result is not checked.
            forumPostDao.deletePost(postId)
            forumPageManager.deletePost(postId, block)
        }
    }

    override suspend fun expandForumPost(
        post: ForumPost,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) {
        forumPageManager.expandForumPost(post, block)
    }

    override suspend fun updateDetail(
        id: Long,
        article: GetSingleArticleResponse?,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) {
        withContext(ioDispatcher) {
            // When article is null, the block is never called, so the caller receives no result at
            // all.
            if (article != null) {
                forumPageManager.updateDetail(id, article, block)
            }
        }
    }

    override suspend fun updateUserRankMap(
        owner: Author,
        supervisors: List<Author>,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) {
        forumPageManager.updateUserRank(owner, supervisors, block)
    }
}
