/*
 * Room type converters that store a Calendar as epoch milliseconds and rebuild it on read, passing
 * null through both ways.
 */
package com.privovio.community.source.local.forumpost.converters

import androidx.room.TypeConverter
import java.util.Calendar

class CalendarConverters {
    @TypeConverter
    fun pareseCalendar(timeInMillis: Long?): Calendar? {
        return timeInMillis?.let {
            // getInstance uses the default time zone, so only the instant survives storage, not
            // the original zone.
            Calendar.getInstance().apply { this.timeInMillis = it }
        }
    }

    @TypeConverter
    fun parseToLong(calendar: Calendar?): Long? = calendar?.timeInMillis
}
