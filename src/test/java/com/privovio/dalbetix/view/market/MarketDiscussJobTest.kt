/*
 * Drives the market page from the main screen's index row, using AppHarness and the
 * ReplacementServer's forum data. On the discuss page the test taps the input box, types a post
 * and sends it. It then checks that the post is the server's newest top-level article and the
 * list's first row. On the news page it taps the first story and checks that WebViewActivity is
 * started with that story's URL. Helpers are shared from the forum job tests, and AppHarness is
 * stopped after the test.
 */
package com.privovio.dalbetix.view.market

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.WebViewActivity
import com.privovio.dalbetix.view.forum.DiscussTabJobTest.Companion.forgetStarted
import com.privovio.dalbetix.view.forum.DiscussTabJobTest.Companion.row
import com.privovio.dalbetix.view.forum.DiscussTabJobTest.Companion.text
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailJobTest.Companion.touch
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.NewsInfo
import com.privovio.stubs.server.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The market page (the index row of the stock-picking tab): its discuss tab takes a post, its news tab opens a story. */
@RunWith(RobolectricTestRunner::class)
class MarketDiscussJobTest {
    @After
    fun tearDown() = AppHarness.stop()

    @Test
    fun discussTabTakesAPostAndNewsTabOpensAStory() {
        val main = AppHarness.toMain()
        // A returning member: the river tab's first-visit prompt, which jumps without end, has been seen.
        SharedPreferencesManager.instance.setIsFirstSeeHorizontalButtonAction({}, {})
        // Tapping the index row starts MarketActivity, which is taken as the next started
        // activity.
        main.findViewById<View>(R.id.linear_layout_index).performClick()
        val market = AppHarness.next() as MarketActivity
        val pages = market.findViewById<ViewPager>(R.id.marketControlScrollViewPager)
        // Pages are chosen by the enum's ordinal, so each ordinal must match that page's position
        // in the ViewPager.
        pages.currentItem = MarketViewPagerItemEnum.DISCUSS.ordinal
        AppHarness.idle()

        val input = market.findViewById<EditText>(R.id.input_message_editText)
        // The box is touched before typing, as in the detail test, so the member's right to post
        // is checked before the send button is pressed.
        touch(input)
        input.setText("大盤 今天收紅")
        market.findViewById<View>(R.id.input_button_imageView).performClick()
        val articles = market.findViewById<RecyclerView>(R.id.recycler_view_forum)
        AppHarness.waitFor { (articles.adapter?.itemCount ?: 0) > 0 }
        AppHarness.idle()
        // The new post must be the newest top-level article on the server and the first row of the
        // list.
        assertEquals("大盤 今天收紅", ReplacementServer.data.forum.topLevel().first().text)
        assertEquals("大盤 今天收紅", articles.row(0).text(R.id.text_view_content))

        pages.currentItem = MarketViewPagerItemEnum.NEWS.ordinal
        val news = market.findViewById<RecyclerView>(R.id.recycler_view_news_list)
        AppHarness.waitFor { (news.adapter?.itemCount ?: 0) > 0 }
        @Suppress("UNCHECKED_CAST")
        val story = (news.adapter as ListAdapter<NewsInfo, *>).currentList.first()
        // Earlier started intents are dropped so nextIntent returns the one the story tap starts.
        forgetStarted()
        news.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.stock_news_layout).performClick()
        val web = AppHarness.nextIntent()!!
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The URL is looked for in the extras' string form, so the extra's key does not matter to
        // the check.
        assertEquals(true, web.extras.toString().contains(story.url))
    }
}
