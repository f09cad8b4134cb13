/*
 * Models one reply to a post and turns a backend reply record into it, returning null when any
 * required part is missing. The Builder hands the author, message and footer parts to their own
 * builders, which are created on first use and reused across later build calls.
 */
package com.privovio.community.variable.postdetail

import com.privovio.community.variable.forum.post.foot.PostFooter
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.community.variable.forum.post.message.PostMessage
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

data class Reply(
    val id: Long,
    val createTime: Calendar,
    val updateTime: Calendar,
    val author: Author,
    val message: PostMessage,
    val footer: PostFooter
) {

    class Builder {

        private val authorBuilder by lazy {
            Author.Builder()
        }
        private val messageBuilder by lazy {
            PostMessage.Builder()
        }
        private val footerBuilder by lazy {
            PostFooter.Builder()
        }

        /**
         * Checks run in order: a null input, then a missing articleId or createTime, then each
         * sub-builder. The first failure returns null and skips the later steps.
         */
        fun build(reply: com.privovio.backend2.galdavik.service.api.common.Reply?): Reply? {
            if (reply == null) return null
            val id = reply.articleId ?: return null
            val createTimeSeconds = reply.createTime ?: return null
            val createTime = Calendar
                .getInstance(Locale.TAIWAN)
                .apply {
                    // The backend time is in seconds, so a value of 2 becomes 2000 milliseconds
                    // after the epoch.
                    timeInMillis = TimeUnit.SECONDS.toMillis(createTimeSeconds)
                }
            // Both fields point to the same Calendar object, so changing one changes the other.
            val updateTime = createTime
            val author = authorBuilder.build(reply) ?: return null
            val message = messageBuilder.build(reply) ?: return null
            val footer = footerBuilder.build(reply) ?: return null
            return Reply(
                id = id,
                createTime = createTime,
                updateTime = updateTime,
                author = author,
                message = message,
                footer = footer
            )
        }
    }
}
