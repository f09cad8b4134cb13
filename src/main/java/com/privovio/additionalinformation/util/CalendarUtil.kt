package com.privovio.additionalinformation.util

import java.util.Calendar
import java.util.TimeZone

object CalendarUtil {
    private val TAIWAN_TIME_ZONE: TimeZone = TimeZone.getTimeZone("Asia/Taipei")

    /** Now, in Taiwan's time zone, where the markets' days and cache boundaries are counted. */
    fun getTaiwanTime(): Calendar = Calendar.getInstance(TAIWAN_TIME_ZONE)

    val taiwanTime: Calendar @JvmName("taiwanTime") get() = getTaiwanTime()
}
