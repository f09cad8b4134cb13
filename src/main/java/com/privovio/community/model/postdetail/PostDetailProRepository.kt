/*
 * Backs a post-detail screen by combining two remote data sources with a PostDetailManager that
 * holds the cached PostDetail. fetchDetail fills that cache, onCleared empties it, and the like,
 * bookmark, reply, expand and rank operations change it. Results reach the caller through the
 * BlockResultPostDetail callback, which a single like or bookmark call can invoke twice: once for
 * the optimistic cache change and again once the server answers. A confirmed change re-emits the
 * cached detail; a rejected or failed one reverses the cached change.
 */
package com.privovio.community.model.postdetail

import com.privovio.community.source.CommunityError
import com.privovio.community.source.remote.service.mobile.ocean.OceanDataSourceV0
import com.privovio.community.source.remote.service.ocean.OceanDataSource
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.community.variable.postdetail.PostDetail
import com.privovio.community.variable.postdetail.Reply
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * detailManager and ioDispatcher have defaults, so callers may pass only the two data sources;
 * each instance then gets its own manager and cache.
 */
class PostDetailProRepository(
    private val remoteDataSource: OceanDataSourceV0,
    private val oceanDataSource: OceanDataSource,
    private val detailManager: PostDetailManager = PostDetailManager(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : PostDetailRepository {

    override suspend fun fetchDetail(
        post: ForumPost,
        block: BlockResultPostDetail
    ) {
        val postId = post.id
        withContext(ioDispatcher) {
            remoteDataSource.fetchDetail(postId) { result ->
                result.onSuccess {
                    // One builder is reused for every reply entity, and mapNotNull drops any
                    // entity it cannot build; a null replyList becomes an empty list rather than
                    // an error.
                    val builder = Reply.Builder()
                    val replyList = it.replyList?.mapNotNull { replyEntity ->
                        builder.build(replyEntity)
                    } ?: listOf()
                    // Only the replies come from the response; the post is the one the caller
                    // passed in.
                    val postDetail = PostDetail(
                        post = post,
                        replies = replyList
                    )
                    detailManager.cachePostDetail(
                        postDetail,
                        block
                    )

                }.onFailure {
                    // The remote error is forwarded unchanged and the cache is not touched.
                    val failureResult = Result.failure<PostDetail>(it)
                    block(failureResult)
                }
            }
        }
    }

    override suspend fun likePost(post: ForumPost, block: BlockResultPostDetail) {
        val postId = post.id
        withContext(ioDispatcher) {
            // Update the cache first, then roll it back if the server does not confirm.
            detailManager.likePost(isSuccess = true, post = post) {
                // A failed optimistic update is not reported, and the network call below still
                // runs.
                if (it.isSuccess) {
                    block(it)
                }
            }
            remoteDataSource.likeArticle(id = postId) { result ->
                result.onSuccess {
                    val isSuccess: Boolean? = it.isSuccess
                    // isSuccess is nullable, and null counts as not confirmed, so it rolls back
                    // just like false.
                    if (isSuccess == true) {
                        // On confirmation the cache already holds the liked state, so it is only
                        // re-emitted as the final result.
                        detailManager.getCacheDetail(block)
                    } else {
                        detailManager.likePost(
                            isSuccess = false,
                            post = post,
                            block = block
                        )
                    }
                }.onFailure {
                    // A transport failure also rolls back; the caller receives the manager's
                    // result, not the network error.
                    detailManager.likePost(
                        isSuccess = false,
                        post = post,
                        block = block
                    )
                }
            }
        }
    }

    /**
     * Unlike the other network operations, this is not wrapped in withContext(ioDispatcher), and
     * the data source returns a Result directly instead of using a callback.
     */
    override suspend fun updateBookmarkPost(articleId: Long, isBookmark: Boolean, block: BlockResultPostDetail) {
        // Update the cache first, then roll it back if the server does not confirm.
        detailManager.updateBookmarkPost(articleId, isBookmark = isBookmark) {
            if (it.isSuccess) {
                block(it)
            }
        }

        val updateResult = oceanDataSource.updateBookmarkPost(articleId, isBookmark = isBookmark)
        updateResult.onSuccess { successResult ->
            if (successResult.isSuccess == true) {
                detailManager.getCacheDetail(block)
            } else {
                // The rollback applies the opposite flag, so a failed bookmark (true) is undone
                // with false.
                detailManager.updateBookmarkPost(
                    articleId = articleId,
                    isBookmark = !isBookmark,
                    block = block
                )
            }
        }.onFailure {
            // If the rollback itself fails, the caller gets the original network error instead of
            // the manager's failure.
            detailManager.updateBookmarkPost(articleId, isBookmark = !isBookmark) { result ->
                if (result.isSuccess) {
                    block(result)
                } else {
                    block(Result.failure(it))
                }
            }
        }
    }

    override suspend fun likeReply(reply: Reply, block: BlockResultPostDetail) {
        val replyId = reply.id

        withContext(ioDispatcher) {
            // Update the cache first, then roll it back if the server does not confirm.
            detailManager.likeReply(isSuccess = true, reply = reply) {
                if (it.isSuccess) {
                    block(it)
                }
            }
            // Replies are liked through the same likeArticle call as posts, using the reply's id.
            remoteDataSource.likeArticle(id = replyId) { result ->
                result.onSuccess { successResult ->
                    val isSuccess = successResult.isSuccess
                    if (isSuccess == true) {
                        detailManager.getCacheDetail(block)
                    } else {
                        detailManager.likeReply(isSuccess = false, reply = reply, block = block)
                    }
                }.onFailure {
                    detailManager.likeReply(isSuccess = false, reply = reply, block = block)
                }
            }
        }
    }

    override fun onCleared() {
        // After this, cache-based operations have no detail to change until fetchDetail runs
        // again.
        detailManager.clearCache()
    }

    override suspend fun expandPost(post: ForumPost, block: BlockResultPostDetail) {
        // Purely local: no request is made and no dispatcher switch happens.
        detailManager.expandPost(post = post, block = block)
    }

    override suspend fun replyPost(
        user: User,
        post: ForumPost,
        text: String,
        images: List<Image>,
        time: Calendar,
        block: BlockResultPostDetail
    ) {
        val postId = post.id

        withContext(ioDispatcher) {
            remoteDataSource.replyArticle(
                id = postId,
                text = text,
                images = images
            ) { result ->
                result.onSuccess { entity ->
                    val isSuccess = entity.isSuccess
                    // The server-assigned id becomes the new reply's id in the cache.
                    val newArticleId = entity.newArticleId
                    val responseCode = entity.responseCode
                    // isSuccess must be true and the other two fields present, or the reply is reported
                    // as a server error and nothing is added to the cache.
                    if (isSuccess != true || newArticleId == null || responseCode == null) {
                        block(
                            Result.failure(
                                CommunityError(
                                    code = CommunityError.Code.SERVER,
                                    api = CommunityError.API.REPLY_POST,
                                    error = RuntimeException("Response not successful or has null value: $entity")
                                )
                            )
                        )
                        return@onSuccess
                    }
                    // The timestamp is the caller-supplied time, not one returned by the server.
                    detailManager.replyPost(
                        author = user.author,
                        post = post,
                        replyId = newArticleId,
                        time = time,
                        text = text,
                        images = images,
                        block = block
                    )
                }.onFailure {
                    // A network failure leaves the cache unchanged and passes the error through.
                    val errorResource = Result.failure<PostDetail>(it)
                    block(errorResource)
                }
            }
        }
    }

    override suspend fun updateUserRank(
        owner: Author,
        supervisors: List<Author>,
        block: BlockResultPostDetail
    ) {
        // Rank changes are applied only to the cached detail; nothing is sent to the server.
        detailManager.updateUserRank(
            owner,
            supervisors,
            block
        )
    }
}
