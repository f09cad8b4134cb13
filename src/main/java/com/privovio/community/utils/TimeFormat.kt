/*
 * Turns timestamps into the text the UI shows: either an absolute date string or a relative label
 * (a weekday, hours ago, minutes ago or just now). Each getDiffTimeText overload reduces its
 * inputs to a millisecond gap and a whole-day gap. formatElapsedText then picks the label from
 * those gaps, handing gaps of seven days or more to formatTimeText. The getTimeText overloads
 * format a single moment, and checkStringFormat supplies a default pattern when none is given.
 */
package com.privovio.community.utils

import com.privovio.community.model.forum.IFormatTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 將時間戳記抓出來走 UI邏輯
 */
open class TimeFormat : IFormatTime {


    /**
     * 轉換成 [targetDate] 跟目前時間差的文字
     *
     * 差距七天以上顯示 [formatPattern] 格式的時間，一天以上顯示星期幾，
     * 一小時以上顯示幾小時前，一分鐘以上顯示幾分鐘前，否則顯示剛剛
     */
    fun formatElapsedText(
        diffInDays: Long,
        diffInMillis: Long,
        targetDate: Date,
        formatPattern: String
    ): String {
        // Branches are checked in order, so a gap of exactly 7 days takes the pattern branch. For
        // example, 3 days 5 hours gives diffInDays 3 and a weekday label.
        return when {
            diffInDays >= 7 -> {
                formatTimeText(
                    targetDate = targetDate,
                    formatPattern = formatPattern
                )
            }
            // Shows only the target's weekday, not a count of days. DAY_OF_WEEK runs from 1 for
            // Sunday to 7 for Saturday and is read in the default time zone.
            diffInDays >= 1 -> {
                String.format(
                    "星期%s",
                    when (Calendar.getInstance(Locale.TAIWAN).apply {
                        time = targetDate
                    }.get(Calendar.DAY_OF_WEEK)) {
                        1 -> "日"
                        2 -> "一"
                        3 -> "二"
                        4 -> "三"
                        5 -> "四"
                        6 -> "五"
                        7 -> "六"
                        else -> ""
                    }
                )
            }
            else -> {
                // Reached for gaps under one day, including negative gaps when the target is after
                // now. toHours truncates, so 90 minutes gives 1.
                val diffInHours = TimeUnit.MILLISECONDS.toHours(diffInMillis)
                if (diffInHours >= 1) {
                    String.format(chineseLocale, "%d小時前", diffInHours)
                } else {
                    // Truncation again: 59 seconds gives 0 minutes, and any negative gap also
                    // falls through to the just-now text.
                    val diffInMins = TimeUnit.MILLISECONDS.toMinutes(diffInMillis)
                    if (diffInMins >= 1) {
                        String.format(chineseLocale, "%d分鐘前", diffInMins)
                    } else {
                        "剛剛"
                    }
                }
            }
        }
    }

    /**
     * 檢查 [format] 是否有符合規則，如果有就回傳 [format] 如果沒有就使用 [defaultPattern]
     */
    fun checkStringFormat(
        format: String?,
        defaultPattern: String = "yyyy/MM/dd",
    ): String {
        // Only null, empty or whitespace-only input is replaced. A non-blank pattern is passed on
        // unchecked, and SimpleDateFormat throws IllegalArgumentException if it cannot parse it.
        return if (format.isNullOrBlank()) {
            defaultPattern
        } else {
            format
        }
    }

    /**
     * 將 [targetDate] 的資訊轉換成 [formatPattern] 的文字
     */
    fun formatTimeText(targetDate: Date, formatPattern: String): String {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        return SimpleDateFormat(formatPattern, chineseLocale).format(targetDate)
    }

    override fun getDiffTimeText(
        nowMilliTime: Long,
        milliTime: Long,
        formatPattern: String?
    ): String {
        val targetCal = Calendar.getInstance(Locale.TAIWAN).apply {
            timeInMillis = milliTime
        }
        val nowCal = Calendar.getInstance(Locale.TAIWAN).apply {
            timeInMillis = nowMilliTime
        }
        return getDiffTimeText(nowCal, targetCal, formatPattern)
    }

    /**
     * Without a pattern, these overloads use full date and time, while the relative-text overloads
     * fall back to date only.
     */
    override fun getTimeText(
        targetCal: Calendar,
        formatPattern: String?
    ): String {
        return formatTimeText(
            targetDate = targetCal.time,
            formatPattern = checkStringFormat(
                format = formatPattern,
                defaultPattern = "yyyy/MM/dd HH:mm:ss"
            )
        )
    }

    override fun getTimeText(targetDate: Date, formatPattern: String?): String {
        return formatTimeText(
            targetDate = targetDate,
            formatPattern = checkStringFormat(
                format = formatPattern,
                defaultPattern = "yyyy/MM/dd HH:mm:ss"
            )
        )
    }

    /**
     * 將 [targetMillis] 的資訊轉換成 [formatPattern] 的文字
     */
    override fun getTimeText(targetMillis: Long, formatPattern: String?): String {
        return formatTimeText(
            targetDate = Calendar.getInstance(Locale.TAIWAN).apply {
                timeInMillis = targetMillis
            }.time,
            formatPattern = checkStringFormat(
                format = formatPattern,
                defaultPattern = "yyyy/MM/dd HH:mm:ss"
            )
        )
    }

    override fun getDiffTimeText(
        nowDate: Date,
        targetDate: Date,
        formatPattern: String?
    ): String {
        val validPattern = checkStringFormat(format = formatPattern)
        // Positive when the target is in the past; toDays truncates, so 6 days 23 hours still
        // counts as 6.
        val diffMills = nowDate.time - targetDate.time
        val diffDays = TimeUnit.MILLISECONDS.toDays(diffMills)
        return formatElapsedText(
            diffInMillis = diffMills,
            diffInDays = diffDays,
            targetDate = targetDate,
            formatPattern = validPattern
        )
    }

    override fun getDiffTimeText(
        nowCal: Calendar,
        targetCal: Calendar,
        formatPattern: String?
    ): String {
        val validPattern = checkStringFormat(format = formatPattern)
        val diffMills = nowCal.timeInMillis - targetCal.timeInMillis
        val diffDays = TimeUnit.MILLISECONDS.toDays(diffMills)
        return formatElapsedText(
            diffInMillis = diffMills,
            diffInDays = diffDays,
            targetDate = targetCal.time,
            formatPattern = validPattern
        )
    }

    companion object {
        /**
         * 使用的 Locale
         */
        @JvmField
        val chineseLocale: Locale = Locale.CHINESE
    }
}
