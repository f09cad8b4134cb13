/*
 * Turns nullable media records from two backend APIs into one immutable VideoPost model. Each
 * Builder.build overload returns null when its input is null or lacks a required field. Otherwise
 * it copies the fields and converts the timestamps through the member extension toCalendar, which
 * only code inside Builder can call. The bought-media overload fills the fields it does not read
 * with fixed values.
 */
package com.privovio.community.variable.video

import com.privovio.backend2.media.service.api.getmedialistbyappid.VideoInfo
import com.privovio.backend2.media.service.api.getpaidmedialistofmember.BoughtMediaListInfo
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

data class VideoPost(
    val id: Long,
    val title: String,
    val subTitle: String,
    val createTime: Calendar,
    val releaseTime: Calendar,
    val expiredTime: Calendar,
    val thumbnailUrl: String,
    val authorName: String,
    val viewCount: Int,
    val isVip: Boolean,
    val hasAuth: Boolean,
    val price: Double,
) {
    /**
     * Computed at construction and declared outside the constructor, so equals and hashCode ignore
     * it; any price of exactly 0.0 makes it true.
     */
    val isFree = price == 0.0

    class Builder {

        fun build(videoInfo: VideoInfo?): VideoPost? {
            // When videoInfo is null, run is skipped and the trailing elvis returns null;
            // otherwise the block always returns from build itself.
            videoInfo?.run {
                val idValue = id ?: return null
                val titleValue = title ?: return null
                val subTitleValue = subtitle ?: return null
                val startTimeValue = startTime ?: return null
                val releaseTimeValue = releaseTimeMills ?: return null
                val expiredTimeValue = expireTime ?: return null
                val authorNameValue = authorName ?: return null
                val viewCountValue = viewCount ?: return null
                val vipValue = isVIP ?: return null
                val hasAuthValue = hasAuth ?: return null
                // Price is the only field here whose absence does not reject the record: a missing
                // price becomes 0.0, so the post counts as free.
                val priceValue = price?.toDouble() ?: 0.0
                val thumbnailUrlValue = previewImageUrl ?: return null

                return VideoPost(
                    id = idValue,
                    title = titleValue,
                    subTitle = subTitleValue,
                    createTime = startTimeValue.toCalendar(),
                    releaseTime = releaseTimeValue.toCalendar(),
                    expiredTime = expiredTimeValue.toCalendar(),
                    thumbnailUrl = thumbnailUrlValue,
                    authorName = authorNameValue,
                    viewCount = viewCountValue,
                    isVip = vipValue,
                    hasAuth = hasAuthValue,
                    price = priceValue
                )
            } ?: return null
        }

        fun build(videoInfo: BoughtMediaListInfo?): VideoPost? {
            videoInfo?.run {
                val idValue = id ?: return null
                val titleValue = title ?: return null
                val startTimeValue = startTime ?: return null
                val expiredTimeValue = expireTime ?: return null
                // Fields not read from the bought record get fixed values: empty author and
                // subtitle, zero views, VIP and authorised, and price 0.0, which makes isFree
                // true.
                val authorNameValue = ""
                val viewCountValue = 0
                val vipValue = true
                val hasAuthValue = true
                val priceValue = 0.0
                val thumbnailUrlValue = previewImageUrl ?: return null

                // releaseTime reuses startTime, so releaseTime and createTime hold the same
                // instant in separate Calendar objects.
                return VideoPost(
                    id = idValue,
                    title = titleValue,
                    subTitle = "",
                    createTime = startTimeValue.toCalendar(),
                    releaseTime = startTimeValue.toCalendar(),
                    expiredTime = expiredTimeValue.toCalendar(),
                    thumbnailUrl = thumbnailUrlValue,
                    authorName = authorNameValue,
                    viewCount = viewCountValue,
                    isVip = vipValue,
                    hasAuth = hasAuthValue,
                    price = priceValue
                )
            } ?: return null
        }

        // Converts epoch seconds to a Taiwan-locale Calendar.
        fun Long.toCalendar(): Calendar = Calendar.getInstance(Locale.TAIWAN).apply {
            // The receiver is scaled from seconds to milliseconds before assignment, e.g. 90
            // becomes 90000; the Calendar keeps the default time zone.
            timeInMillis = TimeUnit.SECONDS.toMillis(this@toCalendar)
        }
    }
}
