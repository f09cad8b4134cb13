package com.privovio.dalbetix.view.moduleview

import androidx.test.core.app.ApplicationProvider
import com.privovio.dalbetix.model.marketdata.CommonKLineData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The day-K chart's MA lines: each point the mean of the closes up to its bar, none before a period's history (its colours come from the app). */
@RunWith(RobolectricTestRunner::class)
class MovingAverageRulesTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun maLabelsAverageTheClosesEndingAtTheBarAndShowADashWithoutEnoughHistory() {
        // 130 bars closing at 1..130: the chart shows the last 120 (x 0 is bar 10, close 11).
        val bars = (1..130).map { CommonKLineData("d$it", it.toDouble(), it + 1.0, it - 1.0, it.toDouble(), 100, 1.0, 1.0, 100L) }
        val chart = TalleTraKLineChart(ApplicationProvider.getApplicationContext())
        chart.bindData(bars, true)
        chart.displayKChart()
        chart.displayShortMa()
        chart.displayLongMa()

        assertEquals(listOf("128.00", "125.50", "120.50"), chart.getShortMaLabels(119))
        // MA240 has no point in 130 bars: its label stays a dash.
        assertEquals(listOf("100.50", "70.50", "-"), chart.getLongMaLabels(119))
        // MA20 starts at x 9 (bar 19), MA60 at x 49 (bar 59).
        assertEquals(listOf("9.00", "6.50", "-"), chart.getShortMaLabels(0))
        assertEquals("30.50", chart.getLongMaLabels(49)[0])
        assertEquals("-", chart.getLongMaLabels(48)[0])
    }
}
