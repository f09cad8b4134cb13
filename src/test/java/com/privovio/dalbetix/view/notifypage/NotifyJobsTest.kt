package com.privovio.dalbetix.view.notifypage

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.alarm.AlarmHelper
import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData
import com.privovio.dalbetix.db.notifyhistory.NotifyHistoryDatabase
import com.privovio.dalbetix.fcm.FcmMessagingService
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.stockdata.CommonKeyList
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.launchpage.LaunchActivity
import com.privovio.dalbetix.view.notifypage.pricemonitor.PriceMonitorActivity
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.EditMonitorConditionActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The notify part's jobs from the app's start (AppHarness): history, price alerts, push, gift reminder. */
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
    fun stop() = AppHarness.stop()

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

    /** A notice tapped as the history refreshes, before the list lays out again, opens no other notice's stock. */
    @Test
    fun aNoticeTappedAsTheHistoryRefreshesOpensNoOtherStock() {
        toMain().findViewById<View>(R.id.imageButtonBell).performClick()
        val notify = AppHarness.next() as NotifyActivity
        val list = notify.findViewById<RecyclerView>(R.id.notifyHistoryRecyclerView)
        AppHarness.waitFor { (list.adapter?.itemCount ?: 0) > 1 }
        val second = list.rows()[1]
        while (shadowOf(app).nextStartedActivity != null) Unit
        list.adapter!!.notifyDataSetChanged()
        second.performClick()
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /** The alert rows, top to bottom (none while the list's page is not shown; the list ends in two blank rows). */
    private fun PriceMonitorActivity.alertRows(): List<View> =
        findViewById<RecyclerView?>(R.id.monitor_condition_recyclerView)?.rows().orEmpty()
            .filter { it.findViewById<View>(R.id.condition_constraintLayout).visibility == View.VISIBLE }

    /** The price text ("601.0") and push switch of each alert row. */
    private fun PriceMonitorActivity.alerts(): List<Pair<String, Boolean>> = alertRows().map {
        it.findViewById<TextView>(R.id.monitor_condition_textView).text.split(" ").last() to
            it.findViewById<View>(R.id.monitor_status_imageView).isSelected
    }

    private fun PriceMonitorActivity.row(price: String): View =
        alertRows().single { it.findViewById<TextView>(R.id.monitor_condition_textView).text.endsWith(" $price") }

    /**
     * Alerts added from the stock page's bell list, sort, switch, edit and delete; a free member's
     * sixth alert and fourth pushing one are refused; one the stock has reached shows in the history.
     */
    @Test
    fun alertsAddedFromTheStockPageListSortSwitchEditDeleteAndTheLimitsHold() {
        val main = toMain()
        val stock = served[0]
        // a returning user: the RIVER page's first-visit prompt (an endless animation) is not shown
        KoinContextHandler.get().get<SharedPreferences>().edit().putBoolean("KEY_IS_FIRST_SEE_HORIZONTAL_BUTTON", false).commit()
        val page = AppHarness.open(
            TalleTraActivity.getIntent(main, evaluationMethodPage = EvaluationMethodPage.PE, commKeyList = CommonKeyList(listOf(stock.commKey)))
        ) as TalleTraActivity
        AppHarness.waitFor { page.talleTraViewModel.currentCommonKey == stock.commKey }
        fun addAlert(price: String): ActivityController<PriceMonitorActivity> {
            while (shadowOf(app).nextStartedActivity != null) Unit
            page.findViewById<View>(R.id.monitor_button_imageView).performClick()
            val controller = Robolectric.buildActivity(PriceMonitorActivity::class.java, AppHarness.nextIntent()!!).setup()
            val monitor = controller.get()
            // the stock's price, 5% up, is proposed first
            AppHarness.waitFor { monitor.findViewById<EditText>(R.id.monitor_price_editText).text.isNotEmpty() }
            monitor.findViewById<EditText>(R.id.monitor_price_editText).setText(price)
            monitor.findViewById<View>(R.id.save_monitor_setting).performClick()
            AppHarness.idle()
            return controller
        }
        (1..5).forEach { addAlert("60$it").get().also { m -> AppHarness.waitFor { m.alerts().size == it } } }

        // a sixth: the free member's limit dialog, nothing added
        val controller = addAlert("700")
        val monitor = controller.get()
        assertTrue(dialogTexts().contains(app.getString(R.string.free_auth_monitor_limit_title)))
        ShadowDialog.getLatestDialog().dismiss()
        monitor.findViewById<TabLayout>(R.id.price_monitor_tabLayout).getTabAt(1)!!.select()
        AppHarness.waitFor { monitor.alerts().size == 5 }
        // newest first; a free member's oldest beyond three pushing ones are shown off
        val on = listOf("605.0" to true, "604.0" to true, "603.0" to true)
        assertEquals(on + listOf("602.0" to false, "601.0" to false), monitor.alerts())

        // the push column, clicked twice: switched-off alerts first
        repeat(2) { monitor.findViewById<View>(R.id.monitor_status_textView).performClick(); AppHarness.idle() }
        AppHarness.waitFor { monitor.alerts() == listOf("602.0" to false, "601.0" to false) + on }

        // a fourth pushing alert is refused; switching one off is sent
        monitor.row("602.0").findViewById<View>(R.id.monitor_status_imageView).performClick()
        AppHarness.idle()
        assertTrue(dialogTexts().contains(app.getString(R.string.free_monitor_limit_warn)))
        assertEquals(false, monitor.alerts().toMap()["602.0"])
        monitor.row("605.0").findViewById<View>(R.id.monitor_status_imageView).performClick()
        AppHarness.waitFor { monitor.alerts().toMap()["605.0"] == false }

        // edit from the row's pop-up: the editor saves a price the stock has reached and closes
        monitor.row("602.0").findViewById<View>(R.id.condition_constraintLayout).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.edit_textView).performClick()
        val edit = AppHarness.next() as EditMonitorConditionActivity
        AppHarness.idle()
        val reached = stock.price.toInt() - 1
        edit.findViewById<EditText>(R.id.monitor_price_editText).setText("$reached")
        edit.findViewById<View>(R.id.save_monitor_setting).performClick()
        AppHarness.waitFor { edit.isFinishing }
        controller.pause().resume()
        AppHarness.waitFor { monitor.alerts().any { it.first == "$reached.0" } }

        // delete from the row's pop-up, confirmed
        monitor.row("601.0").findViewById<View>(R.id.condition_constraintLayout).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.delete_textView).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.waitFor { monitor.alerts().size == 4 }
        assertTrue(monitor.alerts().none { it.first == "601.0" })

        // the reached alert shows on the history's arrived-price tab and opens its stock
        while (shadowOf(app).nextStartedActivity != null) Unit
        main.findViewById<View>(R.id.imageButtonBell).performClick()
        val notify = AppHarness.next() as NotifyActivity
        notify.findViewById<TabLayout>(R.id.notify_page_tabLayout).getTabAt(NotifyActivity.NotifyPageEnum.PRICE_MONITOR.tabPosition)!!.select()
        fun arrived() = notify.findViewById<RecyclerView?>(R.id.monitor_notify_history_recyclerView)?.rows().orEmpty()
            .filter { it.findViewById<TextView>(R.id.notify_content_textView).text == "${stock.name} 已到達 $reached.0" }
        AppHarness.waitFor { arrived().size == 1 }
        arrived().single().performClick()
        assertEquals(TalleTraActivity::class.java.name, AppHarness.nextIntent()!!.component!!.className)
    }

    /** An alert's editor keeps the price the user stepped up, unsaved, when it is recreated (a rotation). */
    @Test
    fun theAlertEditorKeepsAnUnsavedPriceWhenRecreated() {
        val main = toMain()
        val stock = served[0]
        val data = MonitorConditionViewData(stockName = stock.name, conditionId = 1L, commonKey = stock.commKey, strategyId = 1, isNeedPush = true, targetPrice = 605.0)
        val controller = Robolectric.buildActivity(EditMonitorConditionActivity::class.java, EditMonitorConditionActivity.getIntent(main, data)).setup()
        AppHarness.waitFor { controller.get().findViewById<EditText>(R.id.monitor_price_editText).text.toString() == "605.0" }
        controller.get().findViewById<View>(R.id.add_imageButton).performClick()
        AppHarness.idle()
        controller.recreate()
        AppHarness.idle()
        assertEquals("606.0", controller.get().findViewById<EditText>(R.id.monitor_price_editText).text.toString())
    }

    private fun dialogTexts(): List<String> = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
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
