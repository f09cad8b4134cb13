package com.privovio.community.model.forum

import java.util.Calendar
import java.util.Date

/** Formats post, reply and chat times: a plain time text, or one relative to now. */
interface IFormatTime {
    fun getTimeText(targetCal: Calendar, formatPattern: String?): String
    fun getTimeText(targetDate: Date, formatPattern: String?): String
    fun getTimeText(targetMillis: Long, formatPattern: String?): String
    fun getDiffTimeText(nowMilliTime: Long, milliTime: Long, formatPattern: String?): String
    fun getDiffTimeText(nowDate: Date, targetDate: Date, formatPattern: String?): String
    fun getDiffTimeText(nowCal: Calendar, targetCal: Calendar, formatPattern: String?): String
}
