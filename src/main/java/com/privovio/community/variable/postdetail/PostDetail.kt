/*
 * Bundles a forum post with its list of replies, and offers a placeholder value with id -1, an
 * author with id -1 and a blank name, no text, images or video, zero counts and no replies.
 */
package com.privovio.community.variable.postdetail

import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.foot.PostFooter
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.community.variable.forum.post.head.PostHeader
import com.privovio.community.variable.forum.post.message.PostMessage
import java.util.Calendar
import java.util.Locale

data class PostDetail(
    val post: ForumPost,
    val replies: List<Reply>
) {
    companion object {
        /**
         * Each call creates new Calendar objects set to the current moment in the Taiwan locale.
         * Data-class equality compares these times, so two results of empty() may not be equal if
         * the clock moved between the calls.
         */
        fun empty(): PostDetail {
            return PostDetail(
                post = ForumPost(
                    id = -1L,
                    createTime = Calendar.getInstance(Locale.TAIWAN),
                    updateTime = Calendar.getInstance(Locale.TAIWAN),
                    header = PostHeader(
                        author = Author(
                            -1L,
                            null,
                            ""
                        ),
                        stockTags = null
                    ),
                    message = PostMessage(
                        text = null,
                        hasExpanded = false,
                        images = null,
                        video = null
                    ),
                    footer = PostFooter(
                        replyCount = 0,
                        likeCount = 0,
                        likeIsHighlight = false,
                        isBookmark = false
                    )
                ),
                replies = listOf()
            )
        }
    }
}
