/*
 * Robolectric tests drive ForumAdapter on its own, under a plain Application rather than the app's
 * harness. Rows are built from fixed articles whose content is "text <id>" and whose like count is
 * 2. Each RecyclerView is measured and laid out by hand at 1080 by 1920, because only laid-out
 * positions have view holders to read. One test reads the paging cursor before and after a list is
 * loaded. The other taps a like and lays the list out again so the rebound row shows 3.
 */
package com.privovio.dalbetix.view.forum

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.forumarticle.ArticleTypeEnum
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The forum list's rows: paging cursor, like counted in place, reply rows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForumAdapterTest {
    /**
     * The like count starts at 2, so a single tap must show 3; the type defaults to ARTICLE and is
     * set to COMMENT for a reply row.
     */
    private fun article(id: Long, type: ArticleTypeEnum = ArticleTypeEnum.ARTICLE) =
        ForumArticleInfo(id, null, "Demo Member", "text $id", 1_700_000_000_000L, likeCount = 2, articleTypeEnum = type)

    /**
     * The list is laid out before it is returned, since findViewHolderForAdapterPosition gives
     * null for positions that have not been laid out.
     */
    private fun show(adapter: ForumAdapter) = RecyclerView(ApplicationProvider.getApplicationContext()).apply {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
        layOut()
    }

    /**
     * A RecyclerView with no window does not lay itself out, so this runs again after any data
     * change before rows are read.
     */
    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Fails with a NullPointerException when the position has no holder, for example a row outside
     * the 1920-pixel height.
     */
    private fun RecyclerView.text(position: Int, id: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun pagingCursorIsTheOldestLoadedIdAndZeroWhenEmpty() {
        val adapter = ForumAdapter { }
        assertEquals(0L, adapter.getLatestForumOldestId())
        // The ids run from newest to oldest (30, 20, 10), so the cursor must be the last one, 10,
        // not the first.
        adapter.updateAll(listOf(article(30), article(20), article(10)))
        assertEquals(10L, adapter.getLatestForumOldestId())
    }

    @Test
    fun likeTapCountsInPlaceAndReportsTheArticle() {
        val liked = mutableListOf<Long>()
        // The second row is a COMMENT, so reading its user name checks that reply rows bind the
        // member's name too.
        val list = show(ForumAdapter(mutableListOf(article(7), article(8, ArticleTypeEnum.COMMENT))) { liked += it })
        assertEquals("text 7", list.text(0, R.id.text_view_content))
        assertEquals("Demo Member", list.text(1, R.id.text_view_user_name))

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.like_touch_view).performClick()
        // Without this second layout the clicked row keeps its old binding and would still read
        // "2".
        list.layOut()
        assertEquals(listOf(7L), liked)
        assertEquals("3", list.text(0, R.id.text_view_like_count))
    }
}
