/*
 * Robolectric tests reach MainActivity through AppHarness, the way a real start does, and then act
 * on the screen. They cover the five tabs and the back-key dialog, a dynamic link and a plain URL,
 * the remote-config pop-up and the new-member offer with its reminder alarm. They also cover the
 * binding scope across login and logout, and a dialog fragment across re-creation. Work is
 * advanced by the local idle, which runs both the harness's clock and real threads. AppHarness is
 * stopped after each test.
 */
package com.privovio.dalbetix.view.main

import android.app.Activity
import android.app.AlarmManager
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayout
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.datastorage.SharedPreferenceCenter
import com.privovio.dalbetix.view.AlertDialogFragment
import com.privovio.dalbetix.di.BINDING_SCOPE_ID
import com.privovio.dalbetix.view.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The main screen as the app reaches it from its start: launcher, login page, MainActivity. */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobTest {
    @After
    fun stop() = AppHarness.stop()

    /**
     * The main tab bar, looked up afresh from the layout on each use.
     */
    private val MainActivity.tabs: TabLayout get() = findViewById(R.id.main_tabLayout)

    /**
     * Six rounds of 200 ms harness idling with 20 ms of real sleep, so background threads and
     * main-thread posts can take turns; a single AppHarness.idle() may not let loads finish.
     */
    private fun idle() = repeat(6) { AppHarness.idle(200); Thread.sleep(20) }

    @Test
    fun fiveTabsOpenTheirPagesAndTheBackKeyAsksFirst() {
        val activity = AppHarness.toMain()
        val titles = (0 until activity.tabs.tabCount).map {
            activity.tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.main_textView).text.toString()
        }
        // Tab order must follow MainTabItemEnum's order, each tab showing its enum's title; the
        // screen opens on SELECT_STOCK.
        assertEquals(MainTabItemEnum.values().map { activity.getString(it.getTitle()) }, titles)
        assertEquals(MainTabItemEnum.SELECT_STOCK.getPosition(), activity.tabs.selectedTabPosition)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(MainTabItemEnum.SELECT_STOCK.getTag()))
        // Each tab is selected in turn and its fragment looked up by the enum's tag, so every tab
        // must create its page when selected.
        MainTabItemEnum.values().reversed().forEach { tab ->
            activity.tabs.getTabAt(tab.getPosition())!!.select()
            idle()
            assertNotNull(tab.name, activity.supportFragmentManager.findFragmentByTag(tab.getTag()))
        }

        // The back key does not finish at once: it shows an AlertDialog, and only its positive
        // button closes the screen.
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aDynamicLinkOpensItsTabAndAnyOtherUrlTheWebPage() {
        AppHarness.start()
        // The inner URL is encoded into the dynamic link's link parameter; its type=main and tab
        // parameters pick the tab to open.
        val link = Uri.encode("https://app.example/?type=main&tab=${MainTabItemEnum.POSITION_COMMUNITY}")
        var activity: Activity = AppHarness.open(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://dalbetix.page.link/?link=$link"))
                .setClassName(AppHarness.app, "com.privovio.dalbetix.view.launchpage.LaunchActivity")
        )
        // Follows each started activity until MainActivity, logging in whenever the login page
        // comes up; if nothing more starts, the test fails naming the last activity.
        while (activity !is MainActivity) {
            activity = AppHarness.next() ?: error("the app stopped at ${activity.javaClass.name}")
            AppHarness.logInIfAsked(activity)
        }
        idle()
        assertEquals(MainTabItemEnum.POSITION_COMMUNITY, activity.tabs.selectedTabPosition)

        // Drains every started intent, including the first start's tutorial, so the next intent is
        // the one jumpByUrl starts.
        while (shadowOf(AppHarness.app).nextStartedActivity != null) Unit // the first start's tutorial
        // A URL that is not a dynamic link goes to WebViewActivity.
        activity.jumpByUrl("https://example.org/news")
        assertEquals(WebViewActivity::class.java.name, AppHarness.nextIntent()!!.component!!.className)
    }

    @Test
    fun theRemoteConfigPopUpJumpsByItsButton() {
        // The pop-up's config uses type "2" with a second button labelled "Go" whose URL is a
        // dynamic link to the OTHER tab.
        val link = Uri.encode("https://app.example/?type=main&tab=${MainTabItemEnum.POSITION_OTHER}")
        val activity = AppHarness.toMain(
            mapOf(
                "type" to "2", "buttonTwo" to "Go", "notifyImage" to "", "notifyStatus" to "2",
                "notifyUrl" to "https://dalbetix.page.link/?link=$link"
            )
        )
        val button = shadowOf(AppHarness.app).latestPopupWindow.contentView.findViewById<Button>(R.id.pop_up_window_button_two)
        assertEquals("Go", button.text.toString())
        button.performClick()
        idle()
        assertEquals(MainTabItemEnum.POSITION_OTHER, activity.tabs.selectedTabPosition)
    }

    @Test
    fun aNewMemberGetsPlanAOfferAndTheNextMorningsReminder() {
        // A fresh install: SharedPreferenceCenter is a process singleton, kept from earlier tests in this JVM.
        SharedPreferenceCenter::class.java.getDeclaredField("preferences").apply { isAccessible = true }
            .let { (it.get(SharedPreferenceCenter.getInstance(AppHarness.app)) as SharedPreferences).edit().clear().commit() }
        // The remote-config values turn the new-member gift on, with plan "1" and trial key "pro".
        AppHarness.toMain(mapOf("newUserGiftStatus" to "1", "newUserGiftPlan" to "1", "newUserTrialKey" to "pro"))
        // Not on the app's very first opening (the tutorial shows then): the next time the main screen opens.
        val activity = AppHarness.open(MainActivity.createIntent(AppHarness.app)) as MainActivity
        idle()
        // "dialog_a" is the tag under which the plan A offer dialog is expected.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("dialog_a"))
        // The reminder is the next alarm scheduled; its trigger time, read in the local calendar,
        // must fall at hour 8.
        val alarm = shadowOf(activity.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY))
    }

    @Test
    fun theUserBindingScopeLivesFromLoginToLogout() {
        val activity = AppHarness.toMain()
        val koin = KoinContextHandler.get()
        // The binding scope must exist once login has reached the main screen, and be gone right
        // after logout finishes the screen.
        assertNotNull(koin.getScopeOrNull(BINDING_SCOPE_ID))
        activity.tabs.getTabAt(MainTabItemEnum.POSITION_OTHER)!!.select()
        idle()
        activity.findViewById<Button>(R.id.log_out_button).performClick()
        assertTrue(activity.isFinishing)
        assertNull(koin.getScopeOrNull(BINDING_SCOPE_ID))
    }

    /** A dialog of the screen, shown through AlertDialogFragment, closes when the screen is re-created (a turn). */
    @Test
    fun anAlertDialogClosesWhenTheScreenTurns() {
        AppHarness.toMain()
        // A second MainActivity is built through a controller, since only the controller can
        // re-create it.
        val controller = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(AppHarness.app)).setup()
        // The dialog is shown through a fragment tagged "alert" on the controller's activity.
        AlertDialogFragment(AlertDialog.Builder(controller.get()).setMessage("已加入自選"), true)
            .show(controller.get().supportFragmentManager, "alert")
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        controller.recreate()
        idle()
        // After re-creation the fragment must not come back, so the dialog does not reappear.
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("alert"))
    }
}
