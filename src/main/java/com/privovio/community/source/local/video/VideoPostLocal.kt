/*
 * Stores a VideoPost as a Room row, with every Calendar kept only as epoch milliseconds. toPost
 * rebuilds the Calendars from those millis. Builder.build does the reverse by reading
 * timeInMillis, so a round trip keeps each instant but not a Calendar's time zone or locale.
 */
package com.privovio.community.source.local.video

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.community.variable.video.VideoPost
import java.util.Calendar
import java.util.Locale

/** A cached [VideoPost]; times are epoch milliseconds. */
@Entity(tableName = "videoposts")
data class VideoPostLocal(
    @PrimaryKey val id: Long,
    val title: String,
    val subTitle: String,
    val createTime: Long,
    val releaseTime: Long,
    val expiredTime: Long,
    val thumbnailUrl: String,
    val authorName: String,
    val viewCount: Int,
    val isVip: Boolean,
    val hasAuth: Boolean,
    val price: Double
) {

    fun toPost(): VideoPost = VideoPost(
        id = id,
        title = title,
        subTitle = subTitle,
        createTime = createTime.toCalendar(),
        releaseTime = releaseTime.toCalendar(),
        expiredTime = expiredTime.toCalendar(),
        thumbnailUrl = thumbnailUrl,
        authorName = authorName,
        viewCount = viewCount,
        isVip = isVip,
        hasAuth = hasAuth,
        price = price
    )

    /**
     * getInstance uses the default time zone with the Taiwan locale. Setting timeInMillis
     * afterwards fixes the instant, so the locale only affects field rules such as the first day
     * of the week.
     */
    private fun Long.toCalendar(): Calendar =
        Calendar.getInstance(Locale.TAIWAN).apply { timeInMillis = this@toCalendar }

    class Builder {
        /**
         * Stateless, so one Builder can convert any number of posts. Each field maps one to one.
         */
        fun build(post: VideoPost): VideoPostLocal = VideoPostLocal(
            id = post.id,
            title = post.title,
            subTitle = post.subTitle,
            createTime = post.createTime.timeInMillis,
            releaseTime = post.releaseTime.timeInMillis,
            expiredTime = post.expiredTime.timeInMillis,
            thumbnailUrl = post.thumbnailUrl,
            authorName = post.authorName,
            viewCount = post.viewCount,
            isVip = post.isVip,
            hasAuth = post.hasAuth,
            price = post.price
        )
    }
}
