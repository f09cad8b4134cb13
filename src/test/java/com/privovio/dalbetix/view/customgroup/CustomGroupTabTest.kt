/*
 * Runs the watch-list flows from the app's real start through AppHarness. Each test clears the
 * intents started on the first start, then reads the CUSTOM_GROUP tab's groups as a map from title
 * to stock keys, waiting until a given condition holds. The tests then change groups in
 * MyEditCustomGroupActivity or through the search page's add-stock dialog. Finally they hand the
 * editor's result back to the main screen and read the tab again. The await helper turns a waitFor
 * timeout into an assertion that names what was awaited.
 */
package com.privovio.dalbetix.view.customgroup

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.privovio.cunstomgroup.view.addstock.AddStockAdapter
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.customgroup.editcustomgroup.MyEditCustomGroupActivity
import com.privovio.dalbetix.view.main.MainActivity
import com.privovio.dalbetix.view.main.MainTabItemEnum
import com.privovio.dalbetix.view.stock.TalleTraActivity
import com.privovio.dalbetix.view.stocklistbase.StockListAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The watch-list jobs from the app's start: the main screen's CUSTOM_GROUP tab with the member's
 * groups, the group editor it opens and the search page that the select-stock tab opens.
 */
@RunWith(RobolectricTestRunner::class)
class CustomGroupTabTest {
    @After
    fun tearDown() = AppHarness.stop()

    /**
     * Polls value until it is non-null and returns that value. The catch treats an
     * IllegalStateException from waitFor as the timeout and rethrows it as an AssertionError with
     * what in its message.
     */
    private fun <T> await(what: String, value: () -> T?): T {
        var found: T? = null
        try {
            AppHarness.waitFor { found = value(); found != null }
        } catch (e: IllegalStateException) {
            throw AssertionError("timed out waiting for $what", e)
        }
        return found!!
    }

    private fun RecyclerView.row(position: Int): View? {
        // Uses EXACTLY specs at a 1080 by 1920 screen size, so only rows that fit on one screen
        // are bound. A row beyond that yields null rather than a failure, which suits await.
        val spec = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        measure(spec(1080), spec(1920))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)?.itemView
    }

    /** The main screen, with the intents it started on its own (the first start's tutorial) taken off. */
    private fun main(): MainActivity = AppHarness.toMain().also {
        // Each nextStartedActivity call consumes one intent, so the loop leaves no leftover intent
        // to confuse the tests' later checks.
        while (shadowOf(AppHarness.app).nextStartedActivity != null) Unit
    }

    /**
     * Reads and consumes the next intent this activity started, giving its component's class name
     * or null.
     */
    private fun Activity.startedActivity(): String? = shadowOf(this).nextStartedActivity?.component?.className

    /** The CUSTOM_GROUP tab's groups as it shows them (its title tabs), each with the stocks it lists, once [until] holds. */
    private fun MainActivity.groups(until: (Map<String, List<String>>) -> Boolean): Map<String, List<String>> {
        // Selecting the tab comes first, because the fragment and its title TabLayout exist only
        // after the tab has been shown.
        findViewById<TabLayout>(R.id.main_tabLayout).getTabAt(MainTabItemEnum.POSITION_CUSTOM_GROUP)!!.select()
        return await("the tab's groups") {
            val tab = supportFragmentManager.findFragmentByTag(MainTabItemEnum.CUSTOM_GROUP.getTag()) as? CustomGroupFragment
            val titles = findViewById<TabLayout?>(R.id.tab_layout_custom_group_title)
            // Returning null here makes await try again until both the fragment and its titles are
            // present.
            if (tab == null || titles == null) return@await null
            (0 until titles.tabCount).map { titles.getTabAt(it)!! }.associate { title ->
                title.text.toString() to tab.groupResponseMap[title.tag as Int]!!.customGroupCommKeyStockList
            }.takeIf(until)
        }
    }

    @Test
    fun aGroupMadeInTheEditorShowsInTheTabAndAMovedStockLeavesItsGroup() {
        val main = main()
        // Requires exactly two groups. The ability-circle group may hold anything, and 自選股1 must
        // hold only 2330.
        main.groups { it == mapOf("自選能力圈" to it["自選能力圈"], "自選股1" to listOf("2330")) }
        // The group's rows show the realtime server's prices.
        fun lists(view: View): List<RecyclerView> = (view as? ViewGroup)?.let { group ->
            listOfNotNull(group as? RecyclerView) + (0 until group.childCount).flatMap { lists(group.getChildAt(it)) }
        }.orEmpty()
        // Recursively collects every RecyclerView in the tab. It accepts the first list whose row
        // 0 shows a price that parses to the same value as the realtime market's stock with that
        // row's commKey.
        await("a row with the realtime server's price") {
            lists(main.supportFragmentManager.findFragmentByTag(MainTabItemEnum.CUSTOM_GROUP.getTag())!!.requireView()).firstNotNullOfOrNull { list ->
                val key = (list.adapter as? StockListAdapter)?.currentList?.firstOrNull()?.commKey
                list.row(0)?.findViewById<TextView>(R.id.text_view_price)?.text?.toString()?.toDoubleOrNull()
                    ?.takeIf { price -> price == AppHarness.realtime.market.stocks.firstOrNull { it.commKey == key }?.price }
            }
        }
        main.findViewById<View>(R.id.add_imageView).performClick()
        // The add button starts the editor. The test keeps that intent so it can build the
        // activity and later hand its result back to the main screen.
        val editIntent = shadowOf(main).nextStartedActivity
        val editor = AppHarness.open(editIntent) as MyEditCustomGroupActivity
        val pages = editor.findViewById<TabLayout>(R.id.edit_customGroup_tabLayout)

        // The group page: a new group named Tech.
        pages.getTabAt(1)!!.select()
        val groups = await("the group page") { editor.findViewById<RecyclerView?>(R.id.edit_group_recyclerView) }
        await("the group rows") { groups.row(0) }
        editor.findViewById<Button>(R.id.add_group_button).performClick()
        // The add button appends an editable row after the existing group, at position 1.
        val adding = await("the new row") { groups.row(1) }
        adding.findViewById<EditText>(R.id.edit_group_name_editText).setText("Tech")
        adding.findViewById<Button>(R.id.edit_group_name_complete_button).performClick()
        // The new group counts as made once the editor's data lists 自選股1 and then Tech, in that
        // order.
        await("Tech made") { editor.customGroupData.takeIf { it.map { group -> group.docName } == listOf("自選股1", "Tech") } }

        // The stock page (with each stock's name from the first start): 2330 moves from 自選股1 to Tech.
        pages.getTabAt(0)!!.select()
        // Waits until row 0 shows both the key 2330 and the name 台積電, so the list has its stock
        // names before the move.
        val row = await("2330's row with its name") {
            editor.findViewById<RecyclerView?>(R.id.edit_stockList_recyclerView)?.row(0)?.takeIf {
                it.findViewById<TextView>(R.id.stock_key_textView).text == "2330" && it.findViewById<TextView>(R.id.stock_name_textView).text == "台積電"
            }
        }
        row.findViewById<View>(R.id.transfer_touch_view).performClick()
        val dialog = await("the move dialog") { ShadowDialog.getLatestDialog() as? AlertDialog }
        // Row 1 of the dialog's choices is Tech, the second group. It is checked before OK
        // confirms the move.
        await("Tech in the dialog") { dialog.findViewById<RecyclerView>(R.id.transfer_stock_choose_recyclerView).row(1) }.performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Gives the move time to finish before the editor closes.
        AppHarness.idle(1000)

        editor.onBackPressed()
        // Hands the editor's result code to the main screen, which then reloads its groups. The
        // result carries no data intent.
        shadowOf(main).receiveResult(editIntent, shadowOf(editor).resultCode, null)
        // The move must leave 2330 in Tech and 自選股1 with an empty list, not missing from the map.
        main.groups { it["Tech"] == listOf("2330") && it["自選股1"] == emptyList<String>() }
    }

    /** The member's only group deleted in the editor leaves the tab with the ability-circle group alone. */
    @Test
    fun aGroupDeletedInTheEditorLeavesTheTab() {
        val main = main()
        main.groups { it["自選股1"] == listOf("2330") }
        main.findViewById<View>(R.id.add_imageView).performClick()
        val editIntent = shadowOf(main).nextStartedActivity
        val editor = AppHarness.open(editIntent) as MyEditCustomGroupActivity
        editor.findViewById<TabLayout>(R.id.edit_customGroup_tabLayout).getTabAt(1)!!.select()
        val groups = await("the group page") { editor.findViewById<RecyclerView?>(R.id.edit_group_recyclerView) }
        await("the group row") { groups.row(0) }.findViewById<View>(R.id.delete_touch_view).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting the only member group empties the editor's data.
        await("the group deleted") { editor.customGroupData.takeIf { it.isEmpty() } }

        editor.onBackPressed()
        shadowOf(main).receiveResult(editIntent, shadowOf(editor).resultCode, null)
        AppHarness.idle()
        // Only the ability-circle group's title may remain in the tab.
        main.groups { it.keys == setOf("自選能力圈") }
    }

    @Test
    fun aStockFoundBySearchAndAddedShowsInItsGroupAndItsRowOpensTheStockPage() {
        val main = main()
        main.groups { it["自選股1"] == listOf("2330") }
        main.findViewById<TabLayout>(R.id.main_tabLayout).getTabAt(MainTabItemEnum.POSITION_SELECT_STOCK)!!.select()
        await("the search button") { main.findViewById<View?>(R.id.image_search) }.performClick()
        // The search button starts a new activity. AppHarness.next gives it back as the search
        // page.
        val search = AppHarness.next() as FragmentActivity

        search.findViewById<EditText>(R.id.search_editText).setText("2317")
        val results = search.findViewById<RecyclerView>(R.id.search_recyclerView)
        // Search results load after the text changes, so the test waits for a first row keyed
        // 2317.
        val row = await("2317 found") {
            results.row(0)?.takeIf { it.findViewById<TextView>(R.id.search_entry_key_textView).text == "2317" }
        }
        row.findViewById<View>(R.id.add_stock_touch_view).performClick()
        // The add-stock dialog is a DialogFragment tagged AddEntryDialogFragment. The test reads
        // the AlertDialog it holds once that dialog has been created.
        val dialog = await("the add-stock dialog") {
            (search.supportFragmentManager.findFragmentByTag("AddEntryDialogFragment") as? DialogFragment)?.dialog as? AlertDialog
        }
        val choices = dialog.findViewById<RecyclerView>(R.id.custom_group_add_stock_choose_recyclerView)
        await("自選股1 in the dialog") { choices.row(0) }.performClick()
        // Waits for the adapter's first entry to be checked before pressing OK, so the add targets
        // 自選股1.
        await("自選股1 checked") { (choices.adapter as AddStockAdapter).currentList.firstOrNull()?.takeIf { it.isChecked } }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle(1000)

        // The result's row opens the stock's page (StockManGoToSinglePage).
        results.row(0)!!.performClick()
        // The search page's started intent must name TalleTraActivity.
        assertEquals(TalleTraActivity::class.java.name, search.startedActivity())

        // The added stock is appended after 2330, and the tab must show the two in that order.
        main.groups { it["自選股1"] == listOf("2330", "2317") }
    }
}
