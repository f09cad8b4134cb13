/*
 * Implements ForumRepository by sending each call to one of three places: the local
 * ForumDataSource, OceanDataSource directly, or a helper object built with this repository and
 * invoked at once. Most results reach the caller through a suspend callback carrying
 * Result<CommunityForumPage>. isJoinForum and impeachPost instead return a Result directly. Remote
 * calls and several local ones run inside withContext(ioDispatcher), but getCachePage, updateCache
 * and updateUserRankMap run on the caller's context. The helpers receive this repository, whose
 * data sources and pageBuilder are public vals.
 */
package com.privovio.community.model.forum

import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.community.source.ForumDataSource
import com.privovio.community.source.remote.service.mobile.ocean.OceanDataSourceV0
import com.privovio.community.source.remote.service.ocean.OceanDataSource
import com.privovio.community.variable.forum.CommunityForumPage
import com.privovio.community.variable.forum.ImpeachReason
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.head.Author
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ioDispatcher defaults to Dispatchers.IO, and every withContext block in this class uses it, so
 * passing another dispatcher moves all that work.
 */
class ForumProRepository(
    val pageBuilder: IForumPageBuilder,
    val oceanDataSource: OceanDataSource,
    val remoteDataSource: OceanDataSourceV0,
    val localDataSource: ForumDataSource,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ForumRepository {
    override suspend fun deletePost(articleId: Long, block: suspend (Result<CommunityForumPage>) -> Unit) {
        // The helper is constructed and then called through invoke(); withContext suspends until
        // that call returns, so deletePost finishes only after it completes.
        withContext(ioDispatcher) { DeleteArticleCoroutine(
                repository = this@ForumProRepository,
                articleId = articleId,
                block = block
            )() }
    }

    /**
     * Unlike getPromotion, which makes the same call inside ioDispatcher, this runs on whatever
     * dispatcher the caller is using.
     */
    override suspend fun getCachePage(block: suspend (Result<CommunityForumPage>) -> Unit) {
        localDataSource.getCacheForumPage(block)
    }

    override suspend fun updateCache(posts: List<ForumPost>, block: suspend (Result<CommunityForumPage>) -> Unit) {
        localDataSource.updateCache(posts, block)
    }

    override suspend fun updateUserRankMap(
        owner: Author,
        supervisors: List<Author>,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) {
        localDataSource.updateUserRankMap(owner, supervisors, block)
    }

    override suspend fun fetchDetail(id: Long, block: suspend (Result<CommunityForumPage>) -> Unit) {
        withContext(ioDispatcher) { FetchDetailCoroutine(
                repository = this@ForumProRepository,
                id = id,
                block = block
            )() }
    }

    override suspend fun isJoinForum(channelId: Long): Result<Boolean> {
        // A null isJoin becomes false, so an unknown join state reads as not joined; a failed
        // request keeps its exception, because map leaves failures untouched.
        return oceanDataSource.isJoinedClub(channelId).map {
            it.isJoin ?: false
        }
    }

    override suspend fun getForumPage(
        channelId: Long,
        baseArticleId: Long,
        fetchCount: Int,
        needInfo: ArticleNeedInfo,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) {
        withContext(ioDispatcher) { GetForumPageCoroutine(
                repository = this@ForumProRepository,
                channelId = channelId,
                baseArticleId = baseArticleId,
                fetchCount = fetchCount,
                needInfo = needInfo,
                block = block
            )() }
    }

    override suspend fun getOldForumPosts(
        channelId: Long,
        baseArticleId: Long,
        fetchCount: Int,
        needInfo: ArticleNeedInfo,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) {
        // Uses ForumPageFetchLambda, while getForumPage passes the same arguments to
        // GetForumPageCoroutine.
        withContext(ioDispatcher) { ForumPageFetchLambda(
                repository = this@ForumProRepository,
                channelId = channelId,
                baseArticleId = baseArticleId,
                fetchCount = fetchCount,
                needInfo = needInfo,
                block = block
            )() }
    }

    override suspend fun getPromotion(
        channelId: Long,
        baseArticleId: Long,
        fetchCount: Int,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) {
        // channelId, baseArticleId and fetchCount are ignored here; the callback only receives the
        // cached page.
        withContext(ioDispatcher) {
            localDataSource.getCacheForumPage(block)
        }
    }

    override suspend fun likePost(post: ForumPost, block: suspend (Result<CommunityForumPage>) -> Unit) {
        withContext(ioDispatcher) { LikePostLambda(
                repository = this@ForumProRepository,
                post = post,
                block = block
            )() }
    }

    override suspend fun expandForumPost(post: ForumPost, block: suspend (Result<CommunityForumPage>) -> Unit) {
        withContext(ioDispatcher) {
            localDataSource.expandForumPost(post, block)
        }
    }

    override suspend fun impeachPost(
        articleId: Long,
        reason: ImpeachReason
    ): Result<Unit> {
        // Two layers of result are merged here: a transport failure passes through with its own
        // exception, and a response whose isSuccess is false or null becomes a failure.
        return withContext(ioDispatcher) {
            oceanDataSource.impeachArticle(
                articleId = articleId,
                reason = reason
            ).fold(
                onSuccess = {
                    if (it.isSuccess == true) {
                        Result.success(Unit)
                    } else {
                        // ServerException with code -1 marks a request that went through but was
                        // refused, so callers can tell it apart from the original transport error.
                        Result.failure(
                            ServerException(-1, "Impeach Fail")
                        )
                    }
                },
                onFailure = {
                    Result.failure(it)
                }
            )
        }
    }

    override suspend fun updateBookmarkPost(
        articleId: Long,
        isBookmark: Boolean,
        block: suspend (Result<CommunityForumPage>) -> Unit
    ) {
        // The requested state isBookmark is handed to UpdateBookmark as given, so calling it twice
        // with true asks for the same state both times.
        withContext(ioDispatcher) { UpdateBookmark(
                repository = this@ForumProRepository,
                articleId = articleId,
                isBookmark = isBookmark,
                block = block
            )() }
    }
}
