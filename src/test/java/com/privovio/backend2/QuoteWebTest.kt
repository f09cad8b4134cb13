/*
 * Reads market data for stock 2330 through RealTimeAfterMarketWeb: a table query turned into JSON
 * rows, the latest tick, and a name search. The tick's closePrice is tied to the last row of the
 * table, so both calls must agree on the same data.
 */
package com.privovio.backend2

import android.app.Application
import com.privovio.backend2.base.extension.toJsonArrayString
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuoteWebTest {
    private val koin = ServerGraph.start().also { ServerGraph.signIn(it) }
    private val web = koin.get<RealTimeAfterMarketWeb>()

    @After
    fun tearDown() = ServerGraph.stop()

    @Test
    fun kLineTableReadsAsRowsAndTheTickEndsAtTheClose() = runBlocking {
        val table = web.getDtno(3920597L, "AssignID=2330;DTRange=60;DTOrder=2;", "", "", 0L).getOrThrow()
        // toJsonArrayString turns the table into a JSON array with one object per row, which the
        // test reads by column name.
        val rows = JsonParser.parseString(table.toJsonArrayString()).asJsonArray
        assertEquals(60, rows.size())
        val tick = web.getSingleStockLongNewTick("2330", "0").getOrThrow()
        // The tick's close must equal the last row's value under that column, within 0.001 to
        // absorb the string-to-double parse, and the market must read as closed.
        assertEquals(rows[59].asJsonObject["收盤價"].asString.toDouble(), tick.closePrice!!, 0.001)
        assertTrue(tick.isCloseMarket!!)
        assertEquals(listOf("2330"), web.searchStock("台積").getOrThrow().map { it.key })
    }
}
