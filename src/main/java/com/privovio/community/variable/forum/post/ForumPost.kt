/*
 * Represents one forum post built from a backend Article; its Builder converts the article's id
 * and creation time and hands header, message and footer to their own builders, each created
 * lazily and reused across build calls on the same Builder.
 */
package com.privovio.community.variable.forum.post

import android.os.Parcelable
import com.privovio.backend2.ocean.service.api.variable.Article
import com.privovio.community.variable.forum.post.foot.PostFooter
import com.privovio.community.variable.forum.post.head.PostHeader
import com.privovio.community.variable.forum.post.message.PostMessage
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ForumPost(
    val id: Long,
    val createTime: Calendar,
    val updateTime: Calendar,
    val header: PostHeader,
    val message: PostMessage,
    val footer: PostFooter
) : Parcelable {
    class Builder {
        private val headerBuilder by lazy {
            PostHeader.Builder()
        }

        private val messageBuilder by lazy {
            PostMessage.Builder()
        }

        private val footerBuilder by lazy {
            PostFooter.Builder()
        }

        /**
         * Returns null when the article is null or when id, creation time, header, message or
         * footer is missing, so callers get either a complete post or nothing.
         */
        fun build(article: Article?): ForumPost? {
            return article?.let { article ->
                val id: Long = article.articleId?.let {
                    it
                } ?: return null
                // createTime is treated as seconds: the next steps multiply it by 1000, so 60
                // becomes 60000 ms, one minute after the epoch.
                val timeInMillisecond = article.createTime ?: return null
                val timeCalendar = Calendar.getInstance()
                val timeInSecond = TimeUnit.SECONDS.toMillis(timeInMillisecond)
                timeCalendar.timeInMillis = timeInSecond

                // The first null among header, message and footer ends the build, so later
                // builders are not called for that article.
                val header: PostHeader = headerBuilder.build(article) ?: return null

                val message: PostMessage = messageBuilder.build(article) ?: return null

                val footer: PostFooter = footerBuilder.build(article) ?: return null
                // The same Calendar object is passed as both createTime and updateTime, so
                // changing one changes the other.
                ForumPost(
                    id = id,
                    createTime = timeCalendar,
                    updateTime = timeCalendar,
                    header = header,
                    message = message,
                    footer = footer
                )
            }
        }
    }

    override fun toString(): String {
        return "ForumPost(id=$id, createTime=$createTime, updateTime=$updateTime, header=$header, message=$message, footer=$footer)"
    }

}
