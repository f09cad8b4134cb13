/*
 * CacheDatabase's Room converters, used to store AdditionCache.value as JSON text and
 * LocalStrategy.cacheExpiredTime as a nullable long.
 */
package com.privovio.additionalinformation.model.local

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.privovio.additionalinformation.util.CalendarUtil
import java.util.Calendar

/**
 * Stores a row as a JSON array and a Calendar as epoch milliseconds.
 */
class CacheConverters {
    private val gson = Gson()

    @TypeConverter
    fun fromList(value: List<String>): String = gson.toJson(value)

    /**
     * The anonymous TypeToken keeps the List<String> type that erasure would otherwise drop, so
     * Gson builds a list of strings.
     */
    @TypeConverter
    fun toList(json: String): List<String> =
        gson.fromJson(json, object : TypeToken<List<String>>() {}.type)

    @TypeConverter
    fun fromCalendar(calendar: Calendar?): Long? = calendar?.timeInMillis

    /**
     * Null stays null. A value becomes a CalendarUtil.getTaiwanTime calendar set to those
     * milliseconds, so the instant round-trips through fromCalendar.
     */
    @TypeConverter
    fun toCalendar(millis: Long?): Calendar? =
        millis?.let { CalendarUtil.getTaiwanTime().apply { timeInMillis = it } }
}
