package com.privovio.dalbetix.view.stock.tabfragment.trend.trendchart

import android.app.Application
import android.graphics.Color
import com.github.mikephil.charting.data.Entry
import com.privovio.dalbetix.view.stock.TalleTraYAxisValueFormatter
import com.privovio.dalbetix.view.stock.tabfragment.dayk.kchart.StockVolumeYAxisFormatter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** How the trend chart colours its line against yesterday's close and labels its axes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrendChartRulesTest {

    @Test
    fun segmentTakesItsColourFromTheNextPointAgainstYesterdaysClose() {
        val set = TrendLineDataSet(
            mutableListOf(Entry(0f, 10f), Entry(1f, 11f), Entry(2f, 9f), Entry(3f, 10f), Entry(4f, 10f)), ""
        ).apply { refPrice = 10f }
        assertEquals(TrendChartManager.LINE_RED, set.getColor(0))
        assertEquals(TrendChartManager.LINE_GREEN, set.getColor(1))
        // The next point sits on the close: the current point decides, and on the close too it stays neutral.
        assertEquals(TrendChartManager.LINE_GREEN, set.getColor(2))
        assertEquals(Color.WHITE, set.getColor(3))
    }

    @Test
    fun axisLabelsScaleVolumeAndPrice() {
        // The lower part of the price axis shows volume: its range maps onto 0..maxVolume.
        val formatter = TalleTraYAxisValueFormatter(1000.0, 20.0, 10.0)
        assertEquals("500", formatter.getFormattedValue(15f, null))
        assertEquals("30.00", formatter.getFormattedValue(30f, null))
        assertEquals("0", TalleTraYAxisValueFormatter(1000.0, 10.0, 10.0).getFormattedValue(10f, null))
        assertEquals("99999", StockVolumeYAxisFormatter().getFormattedValue(99999f, null))
        assertEquals("250.0K", StockVolumeYAxisFormatter().getFormattedValue(250000f, null))
    }
}
