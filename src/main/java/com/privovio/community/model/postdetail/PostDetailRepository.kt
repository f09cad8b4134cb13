package com.privovio.community.model.postdetail

import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.community.variable.postdetail.Reply
import java.util.Calendar

/** What each post-detail call hands its result to. */
typealias BlockResultPostDetail = suspend (Result<Any>) -> Unit

/** A post with its replies: fetch, like, bookmark, expand, reply, and the ranks of its authors. */
interface PostDetailRepository {
    suspend fun fetchDetail(post: ForumPost, block: BlockResultPostDetail)
    suspend fun likePost(post: ForumPost, block: BlockResultPostDetail)
    suspend fun updateBookmarkPost(articleId: Long, isBookmark: Boolean, block: BlockResultPostDetail)
    suspend fun likeReply(reply: Reply, block: BlockResultPostDetail)
    suspend fun expandPost(post: ForumPost, block: BlockResultPostDetail)
    suspend fun replyPost(
        user: User,
        post: ForumPost,
        text: String,
        images: List<Image>,
        time: Calendar,
        block: BlockResultPostDetail
    )
    suspend fun updateUserRank(owner: Author, supervisors: List<Author>, block: BlockResultPostDetail)
    fun onCleared()
}
