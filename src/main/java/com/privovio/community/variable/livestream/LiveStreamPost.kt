/*
 * Holds one live-stream listing and derives, from a caller-supplied current time, the stream's
 * phase and a countdown text until it begins. The nested Builder maps a nullable LiveStreamInfo
 * into a post, returning null as soon as any needed field is missing. It also turns the info's
 * epoch-second timestamps into Calendars.
 */
package com.privovio.community.variable.livestream

import com.privovio.backend2.media.service.api.getlivevideolistbyappid.LiveStreamInfo
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

data class LiveStreamPost(
    val id: Long,
    val title: String,
    val subTitle: String,
    val createTime: Calendar,
    val startTime: Calendar,
    val endTime: Calendar,
    val hasAuth: Boolean,
    val isVip: Boolean,
    val onlineCount: Int,
    val previewImageUrl: String,
    val authorName: String,
    val price: Double
) {

    fun nowStatus(now: Calendar): Status {
        // Both endpoints count as ING through the equality checks. Calendar equality compares
        // calendar settings as well as the instant.
        return if (now.before(startTime)) Status.PREPARE
        else if (now == startTime || (now.after(startTime) && now.before(endTime)) || now == endTime) Status.ING
        else Status.END
    }

    /**
     * 取得倒數天數　時　分　秒
     */
    fun countDownFormat(now: Calendar): String {
        // Once the start is reached or passed there is nothing to count down, so the text is
        // empty.
        return if (now.after(startTime) || now == startTime) ""
        else {
            // Peels off whole days, then hours, minutes and seconds, subtracting each part before
            // taking the next. For example, 90061000 ms gives "1 天 1 小時 1 分 1 秒", and any leftover
            // milliseconds are dropped.
            var countDown = startTime.timeInMillis - now.timeInMillis
            val day = TimeUnit.MILLISECONDS.toDays(countDown)
            countDown -= TimeUnit.DAYS.toMillis(day)
            val hour = TimeUnit.MILLISECONDS.toHours(countDown)
            countDown -= TimeUnit.HOURS.toMillis(hour)
            val min = TimeUnit.MILLISECONDS.toMinutes(countDown)
            countDown -= TimeUnit.MINUTES.toMillis(min)
            val second = TimeUnit.MILLISECONDS.toSeconds(countDown)
            StringBuilder().append(day).append(" 天 ")
                .append(hour).append(" 小時 ")
                .append(min).append(" 分 ")
                .append(second).append(" 秒")
                .toString()
        }
    }

    enum class Status {
        PREPARE, ING, END
    }

    class Builder {

        /**
         * The receiver is read as seconds since the epoch and scaled to milliseconds, in a
         * Taiwan-locale calendar with the default time zone.
         */
        fun Long.secondsToCalendar(): Calendar {
            return Calendar.getInstance(Locale.TAIWAN).also {
                it.timeInMillis = TimeUnit.SECONDS.toMillis(this)
            }
        }

        /**
         * A null info or any null field yields null rather than a partial post.
         */
        fun build(info: LiveStreamInfo?): LiveStreamPost? {
            if (info == null) return null
            val id = info.id ?: return null
            val title = info.title ?: return null
            val createTime = info.createTime ?: return null
            val startTime = info.startTime ?: return null
            val endTime = info.endTime ?: return null
            val hasAuth = info.hasAuth ?: return null
            val isVip = info.isVIP ?: return null
            val onlineCount = info.onlineCount ?: return null
            val previewImageUrl = info.previewImageUrl ?: return null
            val subtitle = info.subtitle ?: return null
            val authorName = info.authorName ?: return null
            val price = info.price ?: return null
            return LiveStreamPost(
                id = id,
                title = title,
                subTitle = subtitle,
                createTime = createTime.secondsToCalendar(),
                startTime = startTime.secondsToCalendar(),
                endTime = endTime.secondsToCalendar(),
                onlineCount = onlineCount,
                hasAuth = hasAuth,
                isVip = isVip,
                previewImageUrl = previewImageUrl,
                authorName = authorName,
                price = price
            )
        }
    }
}
