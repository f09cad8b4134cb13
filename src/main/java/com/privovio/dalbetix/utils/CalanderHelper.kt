package com.privovio.dalbetix.utils

import java.util.Calendar

// Snapshot taken once when this file's class is first loaded
val calender: Calendar = Calendar.getInstance()
    .clone() as Calendar

//get 1st next day
fun Calendar.getNextDayCalendar(): Calendar {
    val tomorrow = this.clone() as Calendar
    tomorrow.add(Calendar.DATE, 1)
    return tomorrow
}

fun getTodayDateOfMonth(): Int {
    // Reads the current time on every call, so the day follows midnight.
    val calendar = Calendar.getInstance()

    return calendar.get(Calendar.DAY_OF_MONTH)
}

fun Calendar.getTestInOneMinute(): Calendar {
    val nextMinute = this.clone() as Calendar
    nextMinute.add(Calendar.MINUTE, 1)
    return nextMinute
}

fun Calendar.setClock(clockNumber: Int): Calendar {
    val time = this.clone() as Calendar
    time.set(Calendar.HOUR_OF_DAY, clockNumber)
    time.set(Calendar.MINUTE, 0)
    time.set(Calendar.SECOND, 0)
    time.set(Calendar.MILLISECOND, 0)

    return time
}

fun Calendar.getSecondDurationByCalendar(calendar: Calendar): Long {
    // Returns 0 when the target is not later; otherwise the gap in milliseconds.
    if (this >= calendar) {
        return 0
    }
    return calendar.timeInMillis - this.timeInMillis
}
