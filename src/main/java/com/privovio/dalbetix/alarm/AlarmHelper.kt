/*
 * Schedules and cancels a wake-up alarm that fires one broadcast PendingIntent built at
 * construction; both methods use that same intent, so cancelAlarm removes what
 * applyAlarmManagerByCalendar set.
 */
package com.privovio.dalbetix.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.Calendar

class AlarmHelper(
    applicationContext: Context,
    clazz: Class<out BroadcastReceiver>?) {

    private val alarmManager: AlarmManager = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Request code 0 and an intent carrying no action or extras, so instances built for the same
     * receiver class resolve to the same system PendingIntent.
     */
    private val pendingIntent = PendingIntent.getBroadcast(
        applicationContext,0, Intent().apply {
        // With a null class the intent gets no target component.
        clazz?.let { setClass(applicationContext, it) }
    }, PendingIntent.FLAG_IMMUTABLE
    )

    fun applyAlarmManagerByCalendar(alarmCalendar: Calendar) =
        apply {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmCalendar.timeInMillis, pendingIntent)
        }

    fun cancelAlarm() {
        alarmManager.cancel(pendingIntent)
    }
}
