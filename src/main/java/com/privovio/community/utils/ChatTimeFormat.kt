/*
 * Formats a chat timestamp from a Calendar, a Date or epoch milliseconds: each overload passes the
 * caller's pattern and "a hh:mm" to checkStringFormat, then hands a Date and the resulting pattern
 * to formatTimeText.
 */
package com.privovio.community.utils

import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Format for chatroom
 *
 */
class ChatTimeFormat : TimeFormat() {
    override fun getTimeText(targetCal: Calendar, formatPattern: String?): String {
        val timePattern = checkStringFormat(formatPattern, "a hh:mm")
        return formatTimeText(targetCal.time, timePattern)
    }

    override fun getTimeText(targetDate: Date, formatPattern: String?): String {
        val timePattern = checkStringFormat(formatPattern, "a hh:mm")
        return formatTimeText(targetDate, timePattern)
    }

    override fun getTimeText(targetMillis: Long, formatPattern: String?): String {
        val timePattern = checkStringFormat(formatPattern, "a hh:mm")
        // The millis are first turned into a Date through a Calendar; the Taiwan locale does not
        // change the instant, so any millis value maps to the same moment.
        return Calendar.getInstance(Locale.TAIWAN).apply { timeInMillis = targetMillis }.time.let {
            formatTimeText(it, timePattern)
        }
    }

    companion object
}
