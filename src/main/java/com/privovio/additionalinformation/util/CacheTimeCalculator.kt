/*
 * Works out when cached data expires. The time is moved back by the strategy's revise range, cut
 * to midnight, moved on to the next day, week or month boundary, then moved forward by the same
 * range.
 */
package com.privovio.additionalinformation.util

import com.privovio.additionalinformation.model.local.CacheStrategy
import java.util.Calendar

class CacheTimeCalculator {

    fun getExpiredTime(nowTime: Calendar, cacheStrategy: CacheStrategy): Calendar {
        val delayMilliseconds = cacheStrategy.timeUnit.toMillis(cacheStrategy.reviseTimeRange)

        // cal is the caller's own Calendar, so nowTime is changed in place and is the object
        // returned.
        val cal = nowTime
        // Example: OneDay with a 2-hour range at 01:00 steps back to 23:00 the day before, becomes
        // 00:00 today, and after the final shift ends at 02:00 today.
        val now = cal.timeInMillis - delayMilliseconds
        cal.timeInMillis = now
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0

        when (cacheStrategy) {
            is CacheStrategy.Non -> {
                // For no cache strategy, keep 00:00 day time
            }
            is CacheStrategy.OneDay -> {
                cal.add(Calendar.DATE, 1)
            }
            is CacheStrategy.OneWeek -> {
                // Goes to Monday of the calendar's current week, which depends on its
                // first-day-of-week setting, then seven days later.
                cal.apply {
                    set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                    add(Calendar.DAY_OF_WEEK, 7)
                }
            }
            is CacheStrategy.OneMonth -> {
                cal.apply {
                    set(Calendar.DATE, 1)
                    add(Calendar.MONTH, 1)
                }
            }
        }
        val cacheTime = cal.timeInMillis + delayMilliseconds
        cal.timeInMillis = cacheTime

        return cal
    }

    companion object
}
