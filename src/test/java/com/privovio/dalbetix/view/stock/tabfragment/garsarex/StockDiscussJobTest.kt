/*
 * Drives the app from the main screen's latest discussion list into a stock page, by the stock tag
 * of the first DISCUSS article, and checks that page's discussion tab against the replacement
 * server's forum data. It checks the tab's article list first. Next it waits for an ask-trend
 * count of zero and for the view model's not-asked flag before tapping ask. Last, it posts a
 * message through the input bar and expects it at the top of both the server's forum and the list.
 * Every step waits with AppHarness.waitFor because each load finishes asynchronously, and tearDown
 * stops the harness after the test.
 */
package com.privovio.dalbetix.view.stock.tabfragment.garsarex

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.forum.DiscussTabJobTest.Companion.openLatestList
import com.privovio.dalbetix.view.forum.DiscussTabJobTest.Companion.row
import com.privovio.dalbetix.view.forum.DiscussTabJobTest.Companion.text
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailJobTest.Companion.touch
import com.privovio.dalbetix.view.stock.StockTabEnum
import com.privovio.dalbetix.view.stock.TalleTraActivity
import com.privovio.stubs.server.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stock page's discussion tab, reached from an article's stock tag: its articles, ask-trend, a post. */
@RunWith(RobolectricTestRunner::class)
class StockDiscussJobTest {
    @After
    fun tearDown() = AppHarness.stop()

    @Test
    fun stockTabListsItsArticlesCountsAnAskAndLeadsWithANewPost() {
        val main = AppHarness.toMain()
        val forum = ReplacementServer.data.forum
        val list = openLatestList(main)
        AppHarness.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // The first top-level DISCUSS entry in the server data is expected to lead both the latest
        // list, through its tag row, and the stock's own list.
        val newest = forum.topLevel().first { it.kind == "DISCUSS" }
        // stockTags holds pairs. The first member of the first pair is the key that filters the
        // server's articles and prefixes the posted text.
        val commKey = newest.stockTags.first().first
        // A returning member: the river tab's first-visit prompt, which jumps without end, has been seen.
        SharedPreferencesManager.instance.setIsFirstSeeHorizontalButtonAction({}, {})
        // Tapping the tag area of row 0 opens the stock page, which AppHarness.next() then returns
        // and which is cast to TalleTraActivity.
        list.row(0).findViewById<View>(R.id.tag_layout).performClick()
        val stock = AppHarness.next() as TalleTraActivity
        // The `!!` fails the test at once if the stock page has no tab at the forum position.
        stock.findViewById<TabLayout>(R.id.stock_tabLayout).getTabAt(StockTabEnum.FORUM.positionValue)!!.select()
        AppHarness.idle()

        val articles = stock.findViewById<RecyclerView>(R.id.recycler_view_forum)
        val ofTheStock = forum.stockArticles(setOf(commKey), "DISCUSS")
        // The wait is for exact equality, so the tab must show every DISCUSS article of this one
        // stock and no other.
        AppHarness.waitFor { articles.adapter?.itemCount == ofTheStock.size }
        assertEquals(newest.text, articles.row(0).text(R.id.text_view_content))

        val ask = stock.findViewById<Button>(R.id.button_ask)
        AppHarness.waitFor { stock.findViewById<TextView>(R.id.text_view_ask_trend_people).text == "0" }
        // The page asks the count, then whether the member asked today: a tap before that answer is overturned by it.
        val discuss = stock.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<TalleTraDiscussFragment>().first()
        AppHarness.waitFor { discuss.discussViewModel.isAskedStockTrend.value == false }
        ask.performClick()
        AppHarness.waitFor { stock.findViewById<TextView>(R.id.text_view_ask_trend_people).text == "1" }
        // After one ask, the button stays disabled and the count does not rise again.
        AppHarness.waitFor { !ask.isEnabled }

        val input = stock.findViewById<EditText>(R.id.input_message_editText)
        touch(input)
        input.setText("$commKey 明天會漲")
        stock.findViewById<View>(R.id.input_button_imageView).performClick()
        // One row more than the stock's articles means the new post was added to the list without
        // a second fetch of the same size.
        AppHarness.waitFor { articles.adapter?.itemCount == ofTheStock.size + 1 }
        assertEquals("$commKey 明天會漲", forum.topLevel().first().text)
        assertEquals("$commKey 明天會漲", articles.row(0).text(R.id.text_view_content))
        // Sending clears the input.
        assertEquals("", input.text.toString())
    }
}
