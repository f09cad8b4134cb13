/*
 * Robolectric tests start the whole app through AppHarness, optionally with remote-config values,
 * and follow the activities it starts. One test walks from the launcher through the login page to
 * the main screen. Another checks that a maintenance status stops the app at a dialog. The third
 * posts the daily reminder through AlarmReceiver and opens its content intent. AppHarness is
 * stopped after each test.
 */
package com.privovio.dalbetix.view.launchpage

import android.app.NotificationManager
import android.content.Intent
import com.privovio.almevia.view.base.AlmeViaMainActivity
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.broadcastreceiver.AlarmReceiver
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView

/** The app from the launcher: the remote-config gate, the login page, the main screen. */
@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    @After
    fun tearDown() = AppHarness.stop()

    @Test
    fun theLauncherLeadsThroughTheLoginPageToTheMainScreen() {
        AppHarness.start()
        AppHarness.launch()
        val login = AppHarness.next()!!
        assertEquals(AlmeViaMainActivity::class.java, login.javaClass)
        // The server URL published by remote config must already be stored when the login page
        // opens.
        assertEquals(AppHarness.serverUrl, KoinContextHandler.get().get<SharedPreferencesManager>().serverUrl)
        AppHarness.logInIfAsked(login)
        assertEquals(MainActivity::class.java, AppHarness.next()!!.javaClass)
    }

    @Test
    fun maintenanceShowsTheAnnouncementAndGoesNoFurther() {
        // Status "0" is read as maintenance; its announcement becomes the dialog's message.
        AppHarness.start(mapOf("appStatus" to "0", "statusAnnouncement" to "Back at 10:00"))
        AppHarness.launch()
        AppHarness.idle()
        assertEquals("Back at 10:00", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // Nothing is started after the dialog, so the app goes no further than the launch screen.
        assertNull(shadowOf(AppHarness.app).nextStartedActivity)
    }

    @Test
    fun openingTheDailyReminderTakesItAway() {
        AppHarness.start()
        // An empty Intent is enough for the receiver to post the reminder, which the test reads
        // under notification id 1.
        AlarmReceiver().onReceive(AppHarness.app, Intent())
        val notifications = shadowOf(AppHarness.app.getSystemService(NotificationManager::class.java))
        val reminder = notifications.getNotification(1)

        // Opening the notification's saved intent, as a tap would, is what must cancel
        // notification 1.
        AppHarness.open(shadowOf(reminder.contentIntent).savedIntent)

        assertNull(notifications.getNotification(1))
    }
}
