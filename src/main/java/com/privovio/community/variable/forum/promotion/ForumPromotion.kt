/*
 * Turns a backend Article into a parcelable announcement record. The nested Builder wraps one
 * Article and returns a ForumPromotion typed ANNOUNCEMENT, or null when a required field is
 * missing.
 */
package com.privovio.community.variable.forum.promotion

import android.os.Parcelable
import com.privovio.backend2.ocean.service.api.variable.Article
import com.privovio.community.variable.forum.post.head.PostHeader
import java.util.Calendar
import kotlinx.android.parcel.Parcelize

/**
 * 公告
 *
 * @property id 公告id
 * @property header 發文者內訊息
 * @property imageUrl 圖片連結, 空字串代表沒有
 * @property title 標題
 * @property createTime 建立時間
 * @property updateTime 更新時間
 */

@Parcelize
data class ForumPromotion(
    val id: Long,
    val header: PostHeader,
    val imageUrl: String?,
    val type: Type,
    val title: String,
    val createTime: Calendar,
    val updateTime: Calendar
) : Parcelable {

    class Builder(private val article: Article) {

        private val headerBuilder: PostHeader.Builder by lazy {
            PostHeader.Builder()
        }

        fun build(): ForumPromotion? {
            // Id, header and create time are required; if any is null, build returns null.
            val id = article.articleId ?: return null
            val header = headerBuilder.build(article) ?: return null
            val createTime = article.createTime ?: return null

            // A missing image becomes an empty string, meaning no image, and missing content
            // becomes an empty title.
            val imageUrl = article.contentImage ?: ""
            val title = article.content ?: ""

            // createTime is read as epoch milliseconds, and this one Calendar instance serves as
            // both createTime and updateTime.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = createTime
            return ForumPromotion(
                id,
                header,
                imageUrl,
                type = Type.ANNOUNCEMENT,
                title,
                calendar,
                calendar
            )
        }
    }

    enum class Type {
        ANNOUNCEMENT
    }
}
