/*
 * Walks the OTHER tab of the main screen through AppHarness and checks where each menu item leads.
 * open() starts the main screen, selects the tab, idles and takes the OtherFragment by the tab's
 * tag, and every tap() then works on that fragment's list. tap() empties the queue of started
 * activities first, so the intent it returns is the one its own click started, or null when the
 * click started none.
 */
package com.privovio.dalbetix.view.other

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.view.WebViewActivity
import com.privovio.dalbetix.view.accessweb.AccessWebActivity
import com.privovio.dalbetix.view.main.MainActivity
import com.privovio.dalbetix.view.main.MainTabItemEnum
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity
import com.privovio.dalbetix.view.tutorial.NewTutorialActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The OTHER tab of the app's main screen: each item acts (logout: LoginFromStartTest). */
@RunWith(RobolectricTestRunner::class)
class OtherMenuJobTest {
    private lateinit var main: MainActivity
    private lateinit var fragment: OtherFragment

    @Before
    fun open() {
        main = AppHarness.toMain(mapOf("tutorial_status" to "1"))
        main.findViewById<TabLayout>(R.id.main_tabLayout).getTabAt(MainTabItemEnum.OTHER.getPosition())!!.select()
        AppHarness.idle()
        // The unchecked cast fails if no OtherFragment carries the tab's tag once the tab switch
        // has run.
        fragment = main.supportFragmentManager.findFragmentByTag(MainTabItemEnum.OTHER.getTag()) as OtherFragment
    }

    @After
    fun stop() = AppHarness.stop()

    /** Taps the item; the page it opens, if any (the app's start may have opened others before). */
    private fun tap(text: String): Intent? {
        while (shadowOf(AppHarness.app).nextStartedActivity != null) Unit
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.other_recyclerView)
        // measure(0, 0) is an UNSPECIFIED spec; the fixed 1080 by 4000 layout makes the list bind
        // rows, since findViewHolderForAdapterPosition returns null for a row not laid out.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        // indexOfFirst gives -1 when no item has that text; no holder is found and the !! throws,
        // so a renamed item fails here.
        val position = (list.adapter as OtherAdapter).items.indexOfFirst { it.text == text }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.other_item_linearLayout).performClick()
        AppHarness.idle()
        // Null when the click started nothing, as for the advice item.
        return shadowOf(AppHarness.app).nextStartedActivity
    }

    /**
     * The !! throws on an intent with no component, so the chooser is checked by its action
     * instead.
     */
    private val Intent.page get() = component!!.className

    @Test
    fun eachItemActsAndThePagesItOpensWork() {
        val view = fragment.requireView()
        val user = User.instance
        assertEquals(main.getString(R.string.other_account) + user.userAccount, view.findViewById<TextView>(R.id.account_textView).text)
        assertEquals(main.getString(R.string.other_permission) + user.authStatus.text, view.findViewById<TextView>(R.id.member_level_textView).text)
        // Free: no expiry; the trial that the main screen may give: its end.
        val expiry = if (user.isFree()) "-" else java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(user.expiredTime!!)
        assertEquals(main.getString(R.string.other_dead_line) + expiry, view.findViewById<TextView>(R.id.expired_time_textView).text)

        assertEquals(GooglePlayPurchaseActivity::class.java.name, tap("升級成專業版")!!.page)
        // The tour as remote config switches it (new), paged through to its end.
        val tour = AppHarness.open(tap("新手導覽")!!) as NewTutorialActivity
        repeat(6) { tour.findViewById<Button>(R.id.tutorial_main_button).performClick(); AppHarness.idle() }
        assertTrue(tour.isFinishing)

        // Member centre: the access URL with the server's token.
        val member = AppHarness.open(tap("會員中心")!!) as AccessWebActivity
        val web = member.findViewById<WebView>(R.id.access_webView)
        AppHarness.waitFor { shadowOf(web).lastLoadedUrl != null }
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://www.portal.example/member/?accesstoken="))

        assertEquals("https://video.example/watch?v=tutorial&t=1s", tap("APP新手教學")!!.getStringExtra("url"))
        assertEquals(WebViewActivity::class.java.name, tap("教學九步驟")!!.page)
        assertEquals(Intent.ACTION_CHOOSER, tap("分享給好友")!!.action)
        // Outside links open only where an app takes them.
        assertNull(tap("線上客服"))
        // Registers a Browser component with an https VIEW filter, after which the four outside
        // links start ACTION_VIEW intents.
        val browser = ComponentName(AppHarness.app, "Browser")
        shadowOf(AppHarness.app.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("https") })
        }
        listOf("線上客服", "小華專屬社團", "小華粉絲專頁", "APP評分").forEach { assertEquals(Intent.ACTION_VIEW, tap(it)!!.action) }
        tap("給我們建議")
        // The advice item opens a dialog fragment in the child fragment manager, not an activity.
        assertNotNull(fragment.childFragmentManager.findFragmentByTag("giveAdviceDialog"))
        // The privacy text is outside the list, so tap() is not used; this drain does its job
        // before the click.
        while (shadowOf(AppHarness.app).nextStartedActivity != null) Unit
        view.findViewById<TextView>(R.id.private_textView).performClick()
        assertEquals("https://www.provider.example/member/privacy.aspx", shadowOf(AppHarness.app).nextStartedActivity.getStringExtra("url"))
    }
}
