/*
 * Follows a free member from the COMMUNITY tab's writing list into GooglePlayPurchaseActivity by
 * tapping a paid post, then presses buy and restore there. Each step waits for a new dialog with
 * dialogAfter, passing the previous dialog so a stale one still showing is not taken for the next.
 * The test ends with the user still free or on trial.
 */
package com.privovio.dalbetix.view.purchase

import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.privovio.community.page.writing.WritingPostAdapter
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.view.main.MainTabItemEnum
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The purchase page as the app opens it from a locked feature: a paid note on the COMMUNITY tab. */
@RunWith(RobolectricTestRunner::class)
class LockedFeaturePurchaseTest {
    @After
    fun stop() = AppHarness.stop()

    /**
     * Returns the latest dialog once it differs from shown and is showing; with null any showing
     * dialog passes. The cast throws if that dialog is not an appcompat AlertDialog.
     */
    private fun dialogAfter(shown: Any?): AlertDialog {
        AppHarness.waitFor { ShadowDialog.getLatestDialog().let { it !== shown && it?.isShowing == true } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun aFreeMemberTappingAPaidNoteGetsThePurchasePageWhereNothingIsBoughtOrRestored() {
        val main = AppHarness.toMain()
        main.findViewById<TabLayout>(R.id.main_tabLayout).getTabAt(MainTabItemEnum.COMMUNITY.getPosition())!!.select()
        AppHarness.idle()
        main.findViewById<ViewPager2>(com.privovio.community.R.id.community_child_fragment_viewPager2).setCurrentItem(2, false)
        lateinit var list: RecyclerView
        AppHarness.waitFor {
            // The decor view is measured and laid out on each poll so the pager builds its page;
            // until the list view exists the poll returns false rather than failing.
            main.window.decorView.apply { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
            list = main.findViewById(com.privovio.community.R.id.writing_post_recyclerView) ?: return@waitFor false
            (list.adapter as? WritingPostAdapter)?.currentList?.isNotEmpty() == true
        }
        list.measure(0, 0)
        // A 10000-pixel-tall layout gives the paid row a holder wherever it sits in the list.
        list.layout(0, 0, 1080, 10000)
        val paid = (list.adapter as WritingPostAdapter).currentList.indexOfFirst { it.title == "高股息ETF怎麼挑" }
        list.findViewHolderForAdapterPosition(paid)!!.itemView.performClick()
        val page = AppHarness.next() as GooglePlayPurchaseActivity

        page.findViewById<Button>(R.id.purchase_button).performClick()
        val cannotBuy = dialogAfter(null)
        assertEquals("目前不能訂閱此商品喔", cannotBuy.findViewById<TextView>(android.R.id.message)!!.text)
        cannotBuy.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        page.findViewById<Button>(R.id.recover_button).performClick()
        // Restore first asks for confirmation; accepting it leads to the failure dialog checked
        // below.
        val confirm = dialogAfter(cannotBuy)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val failure = dialogAfter(confirm)
        assertEquals(page.getString(R.string.purchase_fail), failure.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertTrue(User.instance.isFreeOrTrial())
    }

    private fun exactly(pixels: Int) = android.view.View.MeasureSpec.makeMeasureSpec(pixels, android.view.View.MeasureSpec.EXACTLY)
}
