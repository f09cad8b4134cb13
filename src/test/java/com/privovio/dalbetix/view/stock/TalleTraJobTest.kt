package com.privovio.dalbetix.view.stock

import android.content.SharedPreferences
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.datastorage.SharedPreferenceCenter
import com.privovio.dalbetix.utils.ColorCollection
import com.privovio.dalbetix.view.moduleview.TalleTraKLineChart
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity
import com.privovio.dalbetix.view.selectstock.SelectStockFragment
import com.privovio.dalbetix.view.selectstock.SelectStockListContainFragment
import com.privovio.dalbetix.view.selectstock.stocklist.ValueAnalysisFragment
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity
import com.privovio.dalbetix.view.stock.tabfragment.monthrevenue.TalleTraMonthRevenueFragment
import com.privovio.dalbetix.view.stock.tabfragment.river.RiverYearDataEnum
import com.privovio.dalbetix.view.stocklistbase.StockListAdapter
import com.privovio.stubs.server.ReplacementServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The stock page (job 3) from the app's start: a row of the stock list opens it on the river tab. */
@RunWith(RobolectricTestRunner::class)
class TalleTraJobTest {
    @After
    fun tearDown() = AppHarness.stop()

    /** A fresh install for a free member: SharedPreferenceCenter (the new member's gift and trial) is a process singleton kept from earlier tests. */
    @Before
    fun freshInstall() {
        SharedPreferenceCenter::class.java.getDeclaredField("preferences").apply { isAccessible = true }
            .let { (it.get(SharedPreferenceCenter.getInstance(AppHarness.app)) as SharedPreferences).edit().clear().commit() }
    }

    private fun entries(view: View): Int = when (view) {
        is Chart<*> -> view.data?.entryCount ?: 0
        is ViewGroup -> (0 until view.childCount).sumOf { entries(view.getChildAt(it)) }
        else -> 0
    }

    private fun rows(page: TalleTraActivity, tab: StockTabEnum, list: Int): Int {
        page.findViewById<ViewPager>(R.id.view_pager_stock).currentItem = tab.ordinal
        var count = 0
        AppHarness.waitFor {
            val fragment = page.supportFragmentManager.fragments.single { it.javaClass == tab.fragment.javaClass }
            count = fragment.view?.findViewById<RecyclerView>(list)?.adapter?.itemCount ?: 0
            count > 0
        }
        return count
    }

    /** The row at [position], once the list is laid out as on a phone's screen. */
    private fun RecyclerView.row(position: Int): View {
        val spec = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        scrollToPosition(position)
        measure(spec(1080), spec(1920))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Drops what the app started on its own (the first start's tutorial) before a click's own activity. */
    private fun dropStarted() {
        while (shadowOf(AppHarness.app).nextStartedActivity != null) Unit
    }

    /**
     * Opens the stock page of the trial stock 2412 from the stock-picking list, as a returning user;
     * gives the page.
     */
    private fun openTrialStock(): TalleTraActivity {
        val main = AppHarness.toMain()
        // A returning user: the first visit's landscape prompt jumps until the landscape button is tapped.
        KoinContextHandler.get().get<SharedPreferences>().edit().putBoolean("KEY_IS_FIRST_SEE_HORIZONTAL_BUTTON", false).commit()
        lateinit var adapter: StockListAdapter
        lateinit var list: RecyclerView
        // The list waits for the realtime server's quotes: up to 30 s.
        repeat(3) { if (runCatching { AppHarness.waitFor {
            val select = main.supportFragmentManager.fragments.filterIsInstance<SelectStockFragment>().single()
            val contain = select.childFragmentManager.fragments.filterIsInstance<SelectStockListContainFragment>().single()
            val value = contain.childFragmentManager.fragments.filterIsInstance<ValueAnalysisFragment>().firstOrNull()
            list = value?.view?.findViewById(R.id.recycler_view_stock_list) ?: return@waitFor false
            adapter = list.adapter as StockListAdapter
            // A tap hands on the view model's list with the adapter's position: both must show the same order.
            adapter.itemCount > 0 && value.viewModel.getCommKeyList() == adapter.currentList.map { it.commKey }
        } }.isSuccess) return@repeat }
        val trial = adapter.currentList.indexOfFirst { it.commKey == "2412" }
        dropStarted()
        list.row(trial).findViewById<View>(R.id.holder_constraintLayout).performClick()
        return AppHarness.next() as TalleTraActivity
    }

    @Test
    fun tabsShowTheirChartsAndTablesAndLongRiverRangesAreForPaidMembersAndTrialStocks() {
        val page = openTrialStock()

        // The river tab opens first: the newest day is today, and a trial stock has every range.
        val river = page.findViewById<Chart<*>>(R.id.river_chart)
        AppHarness.waitFor { entries(river) > 0 }
        // The locks follow the page's current stock (StockInfoObserver), which comes apart from the river's data.
        AppHarness.waitFor { page.talleTraViewModel.currentStock.value?.commKey == "2412" }
        val today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
        assertEquals(today, page.findViewById<TextView>(R.id.date_textView).text.toString())
        assertEquals(View.GONE, page.findViewById<ImageView>(R.id.three_year_lock_imageView).visibility)
        page.findViewById<View>(R.id.three_year_layout).performClick()
        assertEquals(RiverYearDataEnum.THREE, page.talleTraViewModel.riverYearEnum.value)

        dropStarted()
        page.findViewById<View>(R.id.unit_stock_horizontal_trigger_button).performClick()
        val landscape = AppHarness.next() as TalleTraHorizontalActivity
        AppHarness.waitFor { entries(landscape.findViewById(R.id.unit_stock_horizontal_river_chart)) > 0 }

        page.findViewById<ViewPager>(R.id.view_pager_stock).currentItem = StockTabEnum.TREND.ordinal
        AppHarness.waitFor { entries(page.findViewById(R.id.unit_stock_trendChart)) > 0 }

        // Day K: the newest bar last (today's close on the replacement server), the info bar's MA5 the mean of the last five closes.
        page.findViewById<ViewPager>(R.id.view_pager_stock).currentItem = StockTabEnum.DAY_K.ordinal
        val kChart = page.findViewById<TalleTraKLineChart>(R.id.talleTra_commonKChart)
        AppHarness.waitFor { kChart.kLineData.isNotEmpty() }
        assertEquals(ReplacementServer.data.stock("2412").price, kChart.getLastKLineData()!!.closePrice, 0.001)
        assertEquals("%.2f".format(kChart.kLineData.takeLast(5).map { it.closePrice }.average()), kChart.getLastShortMa().list[0])
        // Each volume bar is coloured by its own close against the bar before it (the first bar is flat).
        val closes = kChart.kLineData.map { it.closePrice }
        val bars = kChart.findViewById<CombinedChart>(R.id.cVolumeChart).data.barData.getDataSetByIndex(0)
        val moves = closes.indices.map { if (it == 0) 0.0 else closes[it] - closes[it - 1] }
        assertEquals(moves.map { if (it > 0) Color.RED else if (it < 0) Color.GREEN else Color.GRAY }, (0 until bars.entryCount).map { bars.getColor(it) })

        assertEquals(12, rows(page, StockTabEnum.MOUTH_REVENUE, R.id.dataTable_detail_recyclerView))
        assertTrue(rows(page, StockTabEnum.BASE_INFO, R.id.base_info_recyclerView) > 0)
        assertEquals(12, rows(page, StockTabEnum.EARNING_PER_SHARE, R.id.dataTable_detail_recyclerView))
        assertEquals(12, rows(page, StockTabEnum.PRICE_BOOK_RATIO, R.id.dataTable_detail_recyclerView))
        assertTrue(rows(page, StockTabEnum.STOCK_NEWS, R.id.recycler_view_news_list) > 0)

        // Another stock of the list, outside the trial ones: a free member's long ranges open the purchase page.
        page.findViewById<ViewPager>(R.id.view_pager_stock).currentItem = StockTabEnum.RIVER.ordinal
        val steps = page.talleTraViewModel.commonKeyList.run { indexOf("2454") - indexOf("2412") }
        repeat(Math.abs(steps)) {
            page.findViewById<View>(if (steps > 0) R.id.down_stock_touch_view else R.id.up_stock_touch_view).performClick()
            AppHarness.idle(1000)
        }
        AppHarness.waitFor { page.findViewById<ImageView>(R.id.three_year_lock_imageView).visibility == View.VISIBLE }
        dropStarted()
        page.findViewById<View>(R.id.five_year_layout).performClick()
        assertEquals(GooglePlayPurchaseActivity::class.java.name, AppHarness.nextIntent()!!.component!!.className)
    }

    @Test
    fun monthRevenueBarsTakeTheColourOfTheirYear() {
        val page = openTrialStock()

        // The replacement server's twelve months end last month, oldest first: odd and even years alternate colours.
        assertEquals(12, rows(page, StockTabEnum.MOUTH_REVENUE, R.id.dataTable_detail_recyclerView))
        val chart = page.supportFragmentManager.fragments.filterIsInstance<TalleTraMonthRevenueFragment>().single().dataTableChart
        val bars = chart.barData.getDataSetByIndex(0)
        val expected = (12 downTo 1).map {
            if (LocalDate.now().minusMonths(it.toLong()).year % 2 == 1) ColorCollection.MONTH_REVENUE_ODD_YEAR_BAR_COLOR
            else ColorCollection.MONTH_REVENUE_EVEN_YEAR_BAR_COLOR
        }
        assertEquals(expected, (0 until bars.entryCount).map { bars.getColor(it) })
    }
}
