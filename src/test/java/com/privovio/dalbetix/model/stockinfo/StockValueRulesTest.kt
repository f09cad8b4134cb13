package com.privovio.dalbetix.model.stockinfo

import com.google.gson.Gson
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.comparator.PeValueIntervalComparator
import com.privovio.dalbetix.model.comparatorddescending.PePotentialRewardComparatorDescending
import com.privovio.dalbetix.model.comparatorddescending.PeValueIntervalComparatorDescending
import com.privovio.dalbetix.model.dtno.StockManStock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The valuation bands, the potential reward and the orders the stock list sorts by. */
class StockValueRulesTest {

    /** A stock as the DTNO table gives it: PE bands 150/130/110/90/70 and target price [target]. */
    private fun stock(commKey: String, price: Double?, closed: Double? = null, target: Double? = 120.0): StockInfo {
        val row = Gson().fromJson(
            """{"股票代號":"$commKey","低估價(PE)":70,"安全價(PE)":90,"合理價(PE)":110,"觀望價(PE)":130,
               "高估價(PE)":150,"潛在報酬(PE)":${target ?: "null"},"河流圖(PE)":"","河流圖(PB)":""}""",
            StockManStock::class.java
        )
        return StockInfo(commKey = commKey, price = price, closedPrice = closed,
            peEvaluationMethodData = EvaluationMethodData(row, EvaluationMethodPage.PE))
    }

    @Test
    fun priceFallsInTheBandBelowEachThreshold() {
        assertEquals(ValueIntervalEnum.WARNING, stock("1", 160.0).peValueInterval)
        assertEquals(ValueIntervalEnum.HIGHEST, stock("1", 140.0).peValueInterval)
        assertEquals(ValueIntervalEnum.NORMAL, stock("1", 100.0).peValueInterval)
        assertEquals(ValueIntervalEnum.LOW, stock("1", 90.0).peValueInterval)
        assertEquals(ValueIntervalEnum.LOWEST, stock("1", 50.0).peValueInterval)
        // Before the first trade the previous close is used; without either there is no band.
        assertEquals(ValueIntervalEnum.HIGH, stock("1", 0.0, closed = 120.0).peValueInterval)
        assertEquals(ValueIntervalEnum.NO_DATA, stock("1", null).peValueInterval)
        assertEquals(ValueIntervalEnum.NO_DATA, StockInfo(commKey = "1", price = 100.0).pbValueInterval)
    }

    @Test
    fun potentialRewardIsThePercentGapToTheTarget() {
        assertEquals(20.0, stock("1", 100.0).pePotentialReward!!, 1e-9)
        assertEquals(-20.0, stock("1", 0.0, closed = 150.0).pePotentialReward!!, 1e-9)
        assertNull(stock("1", 100.0, target = null).pePotentialReward)
    }

    @Test
    fun listOrdersByIntervalThenRewardThenKey() {
        val stocks = listOf(
            stock("4", null), stock("3", 160.0), stock("2", 50.0, target = 60.0), stock("1", 50.0), stock("5", 100.0)
        )
        // The stock list's default PE order.
        val defaultOrder = stocks.sortedWith(
            (PeValueIntervalComparatorDescending() then PePotentialRewardComparatorDescending()).thenBy { it.commKey }
        )
        assertEquals(listOf("1", "2", "5", "3", "4"), defaultOrder.map { it.commKey })
        // The ascending column sort: WARNING first, stocks without a band last.
        val ascending = stocks.sortedWith(PeValueIntervalComparator().thenBy { it.commKey })
        assertEquals(listOf("3", "5", "1", "2", "4"), ascending.map { it.commKey })
    }
}
