/*
 * Keeps one post's detail (the post and its replies) in memory and applies local edits to it:
 * ranking reply authors, expanding the message, liking the post or a reply, adding a reply and
 * setting the bookmark. Each suspend method runs on the injected dispatcher, stores a rebuilt
 * PostDetail in the cache and passes the outcome to the caller's block as a Result.
 * cachePostDetail has to fill the cache before the per-post methods can succeed, because they
 * compare the given id with the cached post's id and report IllegalArgumentException when the two
 * differ. Owner and supervisor ids stored by updateUserRank decide the ranks that cached replies
 * receive.
 */
package com.privovio.community.model.postdetail

import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.foot.PostFooter
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.community.variable.forum.post.message.PostMessage
import com.privovio.community.variable.postdetail.PostDetail
import com.privovio.community.variable.postdetail.Reply
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Dispatchers.Default is used unless the caller passes another dispatcher, and every withContext
 * block below runs on it.
 */
class PostDetailManager(operatorDispatcher: CoroutineDispatcher = Dispatchers.Default) {

    private val dispatcher = operatorDispatcher
    /**
     * Each update reassigns this with a new copy instead of changing the existing object, so a
     * detail already handed to a block is not replaced.
     */
    private var cachedPostDetail = PostDetail.empty()
    /**
     * -1L means no owner is known yet, and while it holds this value checkUserRank returns replies
     * unchanged.
     */
    private var ownerId = -1L
    /**
     * updateUserRank fills this list, and checkUserRank uses it to tag reply authors as
     * Supervisor.
     */
    private val supervisorIds = mutableListOf<Long>()

    /*
     * Check user is owner or supervisor or normal user
     * */
    private fun checkUserRank(reply: Reply): Reply {
        // With no owner id, the rank lookup is skipped and the reply keeps whatever ranking it
        // arrived with.
        return if (ownerId == -1L) {
            reply
        } else {
            val userId = reply.author.id
            // The owner check comes before the supervisor check, so an id in both gets Owner.
            // Example: with ownerId 7 and supervisorIds [7, 9], author 7 becomes Owner, 9 becomes
            // Supervisor and 12 becomes Normal.
            when (userId) {
                ownerId -> {
                    val newAuthor = reply.author.copy(ranking = Author.UserRanking.Owner)
                    reply.copy(
                        author = newAuthor
                    )
                }
                in supervisorIds -> {
                    val newAuthor = reply.author.copy(ranking = Author.UserRanking.Supervisor)
                    reply.copy(
                        author = newAuthor
                    )
                }
                else -> {
                    val newAuthor = reply.author.copy(ranking = Author.UserRanking.Normal)
                    reply.copy(
                        author = newAuthor
                    )
                }
            }
        }
    }

    suspend fun cachePostDetail(
        postDetail: PostDetail,
        block: suspend (Result<PostDetail>) -> Unit
    ) = withContext(dispatcher) {
        // Ranks are applied when the detail is cached, so replies come out already tagged with the
        // ids from any earlier updateUserRank.
        val replies = postDetail.replies
        val checkedRanReplies = replies.map { reply ->
            checkUserRank(reply)
        }

        cachedPostDetail = postDetail.copy(
            replies = checkedRanReplies
        )

        // Hands the new cache to the block through getCacheDetail, which still reports failure if
        // the stored post id is -1L.
        getCacheDetail(block)
    }

    /**
     * ownerId and supervisorIds are not reset here, so ranks from an earlier updateUserRank still
     * apply to the next cachePostDetail.
     */
    fun clearCache() {
        cachedPostDetail = PostDetail.empty()
    }

    suspend fun expandPost(
        post: ForumPost,
        block: suspend (Result<PostDetail>) -> Unit
    ) = withContext(dispatcher) {
        // Only the message's hasExpanded flag changes; the text, images and the rest of the post
        // are kept.
        if (post.id == cachedPostDetail.post.id) {
            cachedPostDetail = cachedPostDetail.copy(
                post = cachedPostDetail.post.copy(
                    message = cachedPostDetail.post.message.copy(hasExpanded = true)
                )
            )
            getCacheDetail(block)
        } else {
            val ex = IllegalArgumentException("Request Post is not the same to cache hold.")
            block(Result.failure(ex))
        }
    }

    suspend fun getCacheDetail(
        block: suspend (Result<PostDetail>) -> Unit
    ) = withContext(dispatcher) {
        // A cached post id of -1L is treated as having no detail and is reported as
        // DetailDefaultException instead of success.
        if (cachedPostDetail.post.id == -1L) {
            block(Result.failure(DetailDefaultException()))
        } else {
            // The block receives a copy of the cached detail, so a later reassignment of the cache
            // does not change what the caller holds.
            val result = Result.success(cachedPostDetail.copy())
            block(result)
        }
    }

    suspend fun likePost(
        isSuccess: Boolean,
        post: ForumPost,
        block: suspend (Result<PostDetail>) -> Unit
    ) = withContext(dispatcher) {
        // Same id guard as in expandPost: a post that does not match the cache gets
        // IllegalArgumentException and the cache stays as it is.
        if (post.id == cachedPostDetail.post.id) {
            val currentPost = cachedPostDetail.post
            // The current highlight state decides the direction, and a highlighted post means this
            // call is an unlike. An unlike changes the cache only when isSuccess is true. For
            // example, a post with likeCount 5 that is highlighted becomes likeCount 4 and not
            // highlighted. When isSuccess is false the unchanged detail is still delivered.
            if (currentPost.footer.likeIsHighlight) { //更新狀態為還沒like
                //unlike post
                if (isSuccess) {
                    currentPost.let {
                        val oldFooter = it.footer
                        val newFooter = oldFooter.copy(
                            likeCount = oldFooter.likeCount - 1,
                            likeIsHighlight = false
                        )
                        val newPost =
                            it.copy(
                                footer = newFooter
                            )

                        cachedPostDetail = cachedPostDetail.copy(
                            post = newPost
                        )
                    }
                }
            } else { //更新狀態為已like
                //like post
                currentPost.let {
                    val oldFooter = it.footer
                    val newFooter = oldFooter.copy(
                        likeCount = oldFooter.likeCount + 1,
                        likeIsHighlight = true
                    )
                    val newPost =
                        it.copy(
                            footer = newFooter
                        )

                    cachedPostDetail = cachedPostDetail.copy(
                        post = newPost
                    )
                }
            }
            // Runs in both branches, so whenever the id matches the block gets the current detail,
            // changed or not.
            getCacheDetail(block)
        } else {
            val ex = IllegalArgumentException("Request Post is not the same to cache hold.")
            block(Result.failure(ex))
        }
    }

    suspend fun likeReply(
        isSuccess: Boolean,
        reply: Reply,
        block: suspend (Result<PostDetail>) -> Unit
    ) = withContext(dispatcher) {
        // The lookup uses the reply id only. A reply missing from the cache fails with
        // IllegalArgumentException and leaves the cache untouched.
        val findReply = cachedPostDetail.replies.find {
            it.id == reply.id
        }
        if (findReply != null) {
            // Every reply is rebuilt, but only the one with the matching id can have its footer
            // changed. For example, a reply that is not highlighted and has likeCount 2 becomes
            // highlighted with likeCount 3.
            val newReplies = cachedPostDetail.replies.map {
                if (it.id == reply.id) {
                    if (it.footer.likeIsHighlight) { //更新為未like
                        if (isSuccess) {
                            it.copy()
                        } else {
                            it.copy(
                                footer = it.footer.copy(
                                    likeCount = it.footer.likeCount - 1,
                                    likeIsHighlight = false
                                )
                            )
                        }
                    } else {
                        //更新為已like
                        it.copy(
                            footer = it.footer.copy(
                                likeCount = it.footer.likeCount + 1,
                                likeIsHighlight = true
                            )
                        )
                    }
                } else {
                    it.copy()
                }
            }
            cachedPostDetail = cachedPostDetail.copy(
                replies = newReplies
            )

            // The copy is delivered directly instead of through getCacheDetail, so no -1L post id
            // check is made on this path.
            val result = Result.success(cachedPostDetail.copy())
            block(result)
        } else {
            val ex = IllegalArgumentException("Like Reply is not in cache hold replies.")
            block(Result.failure(ex))
        }
    }

    /*
     * reply post
     * */
    suspend fun replyPost(
        author: Author,
        post: ForumPost,
        replyId: Long,
        time: Calendar,
        text: String,
        images: List<Image>,
        block: suspend (Result<PostDetail>) -> Unit
    ) = withContext(dispatcher) {
        if (post.id == cachedPostDetail.post.id) {
            // The new reply starts collapsed, with no video, zero likes, zero replies and both
            // timestamps set to the given time.
            val newReply = Reply(
                id = replyId,
                createTime = time,
                updateTime = time,
                author = author,
                message = PostMessage(
                    text = text,
                    hasExpanded = false,
                    images = images,
                    video = null
                ),
                footer = PostFooter(
                    likeCount = 0,
                    replyCount = 0,
                    isBookmark = false,
                    likeIsHighlight = false
                )
            )
            val newReplies = cachedPostDetail.replies.toMutableList()
            newReplies.add(newReply)
            // Replies are sorted newest first by updateTime, so the new reply lands ahead of older
            // ones. Example: existing replies at 10:00 and 09:00 plus a new one at 10:30 give the
            // order 10:30, 10:00, 09:00.
            if (newReplies.size > 1) {
                newReplies.sortByDescending {
                    it.updateTime
                }
            }

            // The post's replyCount goes up by one together with the added reply, so the footer
            // count follows local replies.
            cachedPostDetail = cachedPostDetail.copy(
                post = cachedPostDetail.post.copy(
                    footer = cachedPostDetail.post.footer.copy(
                        replyCount = cachedPostDetail.post.footer.replyCount + 1
                    )
                ),
                replies = newReplies
            )

            getCacheDetail(block)
        } else {
            val ex = IllegalArgumentException("Request Post is not the same to cache hold.")
            block(Result.failure(ex))
        }
    }

    /*
     * Update bookmark state of a post
     * */
    suspend fun updateBookmarkPost(
        articleId: Long,
        isBookmark: Boolean,
        block: suspend (Result<PostDetail>) -> Unit
    ) = withContext(dispatcher) {
        // The bookmark flag is set to the given value rather than toggled, so repeating a call
        // with the same value changes nothing.
        if (articleId == cachedPostDetail.post.id) {
            val newPost = cachedPostDetail.post.let {
                val newFooter = it.footer.copy(isBookmark = isBookmark)
                it.copy(footer = newFooter)
            }

            cachedPostDetail = cachedPostDetail.copy(
                post = newPost
            )

            getCacheDetail(block)
        } else {
            val ex = IllegalArgumentException("Request Post is not the same to cache hold.")
            block(Result.failure(ex))
        }
    }

    /*
     * Update user ranks
     * set owner ranking, supervisor ranking and normal
     * */
    suspend fun updateUserRank(
        owner: Author,
        supervisors: List<Author>,
        block: suspend (Result<PostDetail>) -> Unit
    ) = withContext(dispatcher) {
        // set owner id and supervisor ids.
        ownerId = owner.id
        supervisors.forEach {
            supervisorIds.add(it.id)
        }

        // Replies that are already cached get their ranks recomputed with the new ids, so the
        // block sees the new tags right away. Replies cached later are tagged in cachePostDetail.
        val replies = cachedPostDetail.replies
        val checkedRanReplies = replies.map { reply ->
            checkUserRank(reply)
        }

        cachedPostDetail = cachedPostDetail.copy(
            replies = checkedRanReplies
        )

        getCacheDetail(block)
    }
}
