package com.privovio.dalbetix.view.notifypage

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.alarm.AlarmHelper
import com.privovio.dalbetix.db.notifyhistory.NotifyHistoryDatabase
import com.privovio.dalbetix.fcm.FcmMessagingService
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.launchpage.LaunchActivity
import com.privovio.dalbetix.view.stock.TalleTraActivity
import com.privovio.notify_library.worker.AddArriveCountWorker
import com.privovio.notify_library.worker.AddClickCountWorker
import com.privovio.notify_library.worker.AddMemberTokenWorker
import com.privovio.stubs.server.ReplacementServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The notify part's jobs from the app's start (AppHarness): history, push, gift reminder. */
@RunWith(RobolectricTestRunner::class)
class NotifyJobsTest {
    private val app get() = AppHarness.app
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private val served get() = ReplacementServer.data.stocks.filter { it.market == "TW" }

    /** The main screen, with the tutorial that a first start queues taken off. */
    private fun toMain() = AppHarness.toMain().also {
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    @After
    fun stop() {
        AppHarness.stop()
        NotifyHistoryDatabase.instance?.close()
        NotifyHistoryDatabase.instance = null
    }

    private fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /** The main screen's bell: the server's notices in the history, stored once; a notice tapped opens its stock, stored read. */
    @Test
    fun theHistoryShowsTheServersNoticesCachedAndOpensTheStockRead() {
        toMain().findViewById<View>(R.id.imageButtonBell).performClick()
        val notify = AppHarness.next() as NotifyActivity
        val list = notify.findViewById<RecyclerView>(R.id.notifyHistoryRecyclerView)
        AppHarness.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        val bodies = list.rows().map { it.findViewById<TextView>(R.id.stock_name_TextView).text.toString() }
        assertEquals(served.map { "${it.name} 收盤 ${it.price}" }.toSet(), bodies.toSet())
        // the main screen loaded the history at the same time: each notice is stored once
        val dao = NotifyHistoryDatabase.getInstance(app).notifyHistoryDao()
        assertEquals(served.size, runBlocking { dao.getAll() }.size)

        val row = list.rows().first { it.findViewById<TextView>(R.id.stock_name_TextView).text.startsWith(served[0].name) }
        row.performClick()
        assertEquals(TalleTraActivity::class.java.name, AppHarness.nextIntent()!!.component!!.className)
        AppHarness.waitFor { runBlocking { dao.getAll() }.single { it.commonKey == served[0].commKey }.isCheck }
    }

    /** A push: its notification opens the launch screen, which routes to the history; the workers send the counts and the token. */
    @Test
    fun aPushPostsANotificationThatOpensItsTargetAndTheCountsAreSent() {
        toMain()
        val service = Robolectric.setupService(FcmMessagingService::class.java)
        service.onMessageReceived(
            RemoteMessage(Bundle().apply {
                putString("title", "台積電"); putString("msg", "漲幅 5%"); putString("targetType", "1")
                putString("commonTargetType", "0"); putString("sn", "77"); putString("analyticsId", "5")
                putLong("google.sent_time", 1234L)
            })
        )
        val intent = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(LaunchActivity::class.java.name, intent.component!!.className)

        var activity = AppHarness.open(intent)
        repeat(3) {
            if (activity !is NotifyActivity) activity = AppHarness.next()!!
        }
        assertTrue(activity.javaClass.name, activity is NotifyActivity)
        AppHarness.waitFor { succeeded(AddArriveCountWorker::class.java) && succeeded(AddClickCountWorker::class.java) }

        service.onNewToken("token-1")
        AppHarness.waitFor { succeeded(AddMemberTokenWorker::class.java) }
        assertEquals("token-1", SharedPreferencesManager.instance.notificationToken)
    }

    private fun succeeded(worker: Class<*>) = WorkManager.getInstance(app).getWorkInfosByTag(worker.name).get()
        .let { infos -> infos.isNotEmpty() && infos.all { it.state == WorkInfo.State.SUCCEEDED } }

    /** The app's AlarmHelper (the new member's reminder) goes off: AlarmReceiver posts the notification that opens the launch screen. */
    @Test
    fun theGiftReminderAlarmPostsItsNotification() {
        toMain()
        KoinContextHandler.get().get<AlarmHelper>().applyAlarmManagerByCalendar(Calendar.getInstance())
        shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm()!!.operation!!.send()
        AppHarness.idle()
        val intent = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(LaunchActivity::class.java.name, intent.component!!.className)
    }
}
