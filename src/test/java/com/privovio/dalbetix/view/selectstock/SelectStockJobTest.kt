package com.privovio.dalbetix.view.selectstock

import android.app.Activity
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.datastorage.SharedPreferenceCenter
import com.privovio.dalbetix.model.HeaderSetting
import com.privovio.dalbetix.model.condition.ConditionRecord
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.view.filter.FilterActivity
import com.privovio.dalbetix.view.main.MainActivity
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity
import com.privovio.dalbetix.view.selectstock.stocklist.GrowthAnalysisFragment
import com.privovio.dalbetix.view.selectstock.stocklist.SelectStockListBaseFragment
import com.privovio.dalbetix.view.selectstock.stocklist.ValueAnalysisFragment
import com.privovio.dalbetix.view.stocklistbase.StockListAdapter
import com.privovio.dalbetix.view.stocklistbase.StockListBaseFragment
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SELECT_STOCK tab (MainActivity's default) from the app's start: jobs 1 and 2 of the stock screens. */
@RunWith(RobolectricTestRunner::class)
class SelectStockJobTest {
    /**
     * The filter's record is a process singleton (ConditionRecord.instance, read from the
     * preferences on first use); the next test's app stands for a new process, as in AppHarness.
     */
    @After
    fun tearDown() {
        AppHarness.stop()
        val lazy = ConditionRecord::class.java.getDeclaredField("instance\$delegate").apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, { ConditionRecord() })
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
            .set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
    }

    /** A fresh install for a free member: SharedPreferenceCenter (the new member's gift and trial) is a process singleton kept from earlier tests. */
    @Before
    fun freshInstall() {
        SharedPreferenceCenter::class.java.getDeclaredField("preferences").apply { isAccessible = true }
            .let { (it.get(SharedPreferenceCenter.getInstance(AppHarness.app)) as SharedPreferences).edit().clear().commit() }
    }

    private fun select(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<SelectStockFragment>().single()

    /** The list page of type [T] in the tab's pager with its adapter, once it shows. */
    private inline fun <reified T : StockListBaseFragment> shown(main: MainActivity): Pair<T, StockListAdapter>? {
        val contain = select(main).childFragmentManager.fragments.filterIsInstance<SelectStockListContainFragment>().lastOrNull()
        val page = contain?.childFragmentManager?.fragments?.filterIsInstance<T>()?.firstOrNull()
        val adapter = page?.view?.findViewById<RecyclerView>(R.id.recycler_view_stock_list)?.adapter as? StockListAdapter
        return if (page != null && adapter != null) page to adapter else null
    }

    /** [shown], once its rows have come (they wait for the realtime quotes: 30 s at most). */
    private inline fun <reified T : StockListBaseFragment> page(main: MainActivity): Pair<T, StockListAdapter> {
        var found: Pair<T, StockListAdapter>? = null
        repeat(3) {
            if (found == null) runCatching { AppHarness.waitFor {
                found = shown<T>(main)?.takeIf { it.second.itemCount > 0 }
                found != null
            } }
        }
        return found ?: error("no rows: " + select(main).childFragmentManager.fragments.filterIsInstance<SelectStockListContainFragment>()
            .flatMap { it.childFragmentManager.fragments }
            .map { "${it.javaClass.simpleName} ${(it as? SelectStockListBaseFragment)?.viewModel?.displayStockInfoList?.value?.size}" })
    }

    /** Drops what the app started on its own (the first start's tutorial) before a click's own activity. */
    private fun dropStarted() {
        while (shadowOf(AppHarness.app).nextStartedActivity != null) Unit
    }

    /** The row at [position], once the list is laid out as on a phone's screen. */
    private fun RecyclerView.row(position: Int): View {
        val spec = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        scrollToPosition(position)
        measure(spec(1080), spec(1920))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun keys(adapter: StockListAdapter) = adapter.currentList.map { it.commKey }

    @Test
    fun listShowsTheStocksWithPricesSortsByHeaderAndLockedColumnsOpenThePurchasePage() {
        val main = AppHarness.toMain()
        val (value, adapter) = page<ValueAnalysisFragment>(main)
        val list = value.requireView().findViewById<RecyclerView>(R.id.recycler_view_stock_list)
        val row = list.row(0)
        assertEquals(adapter.currentList[0].commKey, row.findViewById<TextView>(R.id.text_view_comm_key).text.toString())
        assertEquals(adapter.currentList[0].price!!, row.findViewById<TextView>(R.id.text_view_price).text.toString().toDouble(), 0.01)

        // A free member's header cycle: ascending, descending, then the page's default order.
        val defaultOrder = keys(adapter)
        val header = value.headerList[1]
        val setting = header.tag as HeaderSetting
        header.performClick()
        AppHarness.waitFor { keys(adapter) == adapter.currentList.sortedWith(setting.comparator!!.thenBy { it.commKey }).map { it.commKey } }
        header.performClick()
        AppHarness.waitFor { keys(adapter) == adapter.currentList.sortedWith(setting.comparatorDescending!!.thenBy { it.commKey }).map { it.commKey } }
        header.performClick()
        AppHarness.waitFor { keys(adapter) == defaultOrder }

        // The growth page locks its two ratio columns for a free member outside the trial stocks.
        val (growth, growthAdapter) = page<GrowthAnalysisFragment>(main)
        val position = growthAdapter.currentList.indexOfFirst { it.commKey == "2454" }
        val growthList = growth.requireView().findViewById<RecyclerView>(R.id.recycler_view_stock_list)
        val lock = growthList.row(position).findViewById<ImageView>(R.id.lockViewPeGrowthRatio)
        assertEquals(View.VISIBLE, lock.visibility)
        dropStarted()
        lock.performClick()
        assertEquals(GooglePlayPurchaseActivity::class.java.name, AppHarness.nextIntent()!!.component!!.className)
    }

    @Test
    fun filterKeepsTheChosenIntervalsOfTheMonitoredUniverse() {
        val main = AppHarness.toMain()
        val (value, adapter) = page<ValueAnalysisFragment>(main)
        val all: List<StockInfo> = adapter.currentList
        val wanted = all.first().peValueInterval!!

        dropStarted()
        select(main).requireView().findViewById<ImageView>(R.id.image_filter).performClick()
        val request = AppHarness.nextIntent()!!
        // The main screen stops behind the filter page, as on a phone.
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(main)
        instrumentation.callActivityOnStop(main)
        val filter = AppHarness.open(request) as FilterActivity
        val options = listOf(R.id.linear_layout_select_stock_top, R.id.linear_layout_select_stock_down).flatMap { id ->
            filter.findViewById<LinearLayout>(id).let { row -> (0 until row.childCount).map { row.getChildAt(it) } }
        }
        // The default keeps the normal, low and lowest intervals: only the first stock's one stays chosen.
        options.filter { it.isSelected != (it.tag == wanted) }.forEach { it.performClick() }
        filter.findViewById<TextView>(R.id.text_view_confirm).performClick()
        assertTrue(filter.isFinishing)
        val before = value.viewModel.displayStockInfoList.value
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null)
        // The view model has the matching stocks before the rebuilt list starts: it shows them at
        // once (no realtime push comes here).
        AppHarness.waitFor { value.viewModel.displayStockInfoList.value !== before }
        Thread.sleep(1000)
        AppHarness.idle(100)
        instrumentation.callActivityOnStart(main)
        instrumentation.callActivityOnResume(main)
        val kept = all.filter { it.peValueInterval == wanted }.map { it.commKey }
        AppHarness.waitFor { shown<ValueAnalysisFragment>(main)?.second?.let { keys(it) } == kept }
    }

    @Test
    fun conditionLabelShowsOneEmptyMarkerWhenTheFilterIsClearedTwice() {
        val main = AppHarness.toMain()
        page<ValueAnalysisFragment>(main)
        val contain = select(main).childFragmentManager.fragments.filterIsInstance<SelectStockListContainFragment>().single()
        // The label's own filter entry, twice, each time leaving no condition chosen.
        repeat(2) {
            dropStarted()
            contain.requireView().findViewById<LinearLayout>(R.id.condition_linearLayout).performClick()
            val request = AppHarness.nextIntent()!!
            val filter = AppHarness.open(request) as FilterActivity
            listOf(R.id.linear_layout_select_stock_top, R.id.linear_layout_select_stock_down, R.id.layout_potenial_top, R.id.layout_potenial_down,
                R.id.linear_layout_attention, R.id.linear_layout_river)
                .flatMap { id -> filter.findViewById<LinearLayout>(id).let { row -> (0 until row.childCount).map { row.getChildAt(it) } } }
                .filter { it.isSelected }.forEach { it.performClick() }
            filter.findViewById<TextView>(R.id.text_view_confirm).performClick()
            shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null)
            AppHarness.idle(100)
        }
        assertEquals("篩選條件：無", contain.requireView().findViewById<TextView>(R.id.condition_textView).text.toString())
    }
}
