/*
 * A TimeFormat whose three getTimeText overloads fall back to the date-only pattern yyyy/MM/dd,
 * instead of date and time, when no pattern is given; relative-time text is inherited unchanged.
 */
package com.privovio.community.utils

import java.util.Calendar
import java.util.Date
import java.util.Locale

class WritingTimeFormat : TimeFormat() {

    override fun getTimeText(targetCal: Calendar, formatPattern: String?): String {
        return formatTimeText(
            targetDate = targetCal.time,
            formatPattern = checkStringFormat(
                format = formatPattern,
                defaultPattern = "yyyy/MM/dd"
            )
        )
    }

    override fun getTimeText(targetDate: Date, formatPattern: String?): String {
        return formatTimeText(
            targetDate = targetDate,
            formatPattern = checkStringFormat(
                format = formatPattern,
                defaultPattern = "yyyy/MM/dd"
            )
        )
    }

    /**
     * The millis go through a Calendar only to obtain a Date; a non-blank pattern still wins over
     * the default.
     */
    override fun getTimeText(targetMillis: Long, formatPattern: String?): String {
        return formatTimeText(
            targetDate = Calendar.getInstance(Locale.TAIWAN).apply {
                timeInMillis = targetMillis
            }.time,
            formatPattern = checkStringFormat(
                format = formatPattern,
                defaultPattern = "yyyy/MM/dd"
            )
        )
    }

    companion object {
    }
}
