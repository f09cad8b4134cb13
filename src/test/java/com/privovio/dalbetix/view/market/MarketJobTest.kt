package com.privovio.dalbetix.view.market

import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.Chart
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.db.riverdata.RiverDataDao
import com.privovio.dalbetix.view.market.horizontal.MarketHorizontalRiverChartActivity
import com.privovio.dalbetix.view.moduleview.MarketKLineChart
import com.privovio.dalbetix.view.selectstock.SelectStockFragment
import com.privovio.stubs.server.ReplacementServer
import com.privovio.stubs.server.Tables
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The market index page (job 4) from the app's start: the stock-picking tab's index bar opens it on its river. */
@RunWith(RobolectricTestRunner::class)
class MarketJobTest {
    @After
    fun tearDown() = AppHarness.stop()

    private fun entries(view: View): Int = when (view) {
        is Chart<*> -> view.data?.entryCount ?: 0
        is ViewGroup -> (0 until view.childCount).sumOf { entries(view.getChildAt(it)) }
        else -> 0
    }

    /** Drops what the app started on its own (the first start's tutorial) before a click's own activity. */
    private fun dropStarted() {
        while (shadowOf(AppHarness.app).nextStartedActivity != null) Unit
    }

    @Test
    fun marketPageShowsTheIndexTrendDayKAndRiverFromTheRoomCache() {
        val main = AppHarness.toMain()
        dropStarted()
        // A returning user: the first visit's landscape prompt jumps until the landscape button is tapped.
        KoinContextHandler.get().get<SharedPreferences>().edit().putBoolean("KEY_IS_FIRST_SEE_HORIZONTAL_BUTTON", false).commit()
        main.supportFragmentManager.fragments.filterIsInstance<SelectStockFragment>().single()
            .requireView().findViewById<View>(R.id.linear_layout_index).performClick()
        val market = AppHarness.next() as MarketActivity

        AppHarness.waitFor { entries(market.findViewById(R.id.riverChart)) > 0 }
        val cached = runBlocking { KoinContextHandler.get().get<RiverDataDao>().getAll() }
        assertEquals(120, cached.size)
        val index = ReplacementServer.data.stock("TWA00").price.toString()
        AppHarness.waitFor { market.findViewById<TextView>(R.id.text_view_market_price).text.toString() == index }

        dropStarted()
        market.findViewById<View>(R.id.horizontal_trigger_button).performClick()
        val landscape = AppHarness.next() as MarketHorizontalRiverChartActivity
        AppHarness.waitFor { entries(landscape.findViewById(R.id.market_horizontal_river_chart)) > 0 }

        val pager = market.findViewById<ViewPager>(R.id.marketControlScrollViewPager)
        pager.currentItem = MarketViewPagerItemEnum.MARKET_TREND.ordinal
        AppHarness.waitFor { entries(market.findViewById(R.id.customTrendChart)) > 0 }
        pager.currentItem = MarketViewPagerItemEnum.MARKET_DAY_K.ordinal
        // The newest bar last, today's close (the day's tick updates it).
        AppHarness.waitFor { market.findViewById<MarketKLineChart>(R.id.commonKChart).lastKLineData?.closePrice?.toString() == index }
        assertTrue(entries(market.findViewById(R.id.commonKChart)) > 0)
        // The day's tick puts the day's total volume on the newest bar in thousands, as its volume bar draws it.
        val kChart = market.findViewById<MarketKLineChart>(R.id.commonKChart)
        val dayVolume = Tables.trend(ReplacementServer.data.stock("TWA00")).sumOf { it.volume }
        AppHarness.waitFor { kChart.barData?.getDataSetByIndex(0)?.let { it.getEntryForIndex(it.entryCount - 1).y } == dayVolume / 1000f }
        assertEquals(dayVolume / 1000, kChart.lastKLineData!!.totalVolume)
    }
}
