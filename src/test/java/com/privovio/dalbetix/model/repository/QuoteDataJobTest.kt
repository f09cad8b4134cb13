/*
 * Runs two repositories against the replacement server that ServerGraph starts with a signed-in
 * member. MarketNetTickRepository works over an in-memory Room database. The river test shows one
 * fetch fills that cache, and a repeat call is answered from it with the server stopped. The day-K
 * test feeds DayKRepository's rows through toCommonKLineData and checks the order and change of
 * the chart rows.
 */
package com.privovio.dalbetix.model.repository

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.ServerGraph
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.dalbetix.db.riverdata.RiverDatabase
import com.privovio.dalbetix.model.dtno.DtnoServiceCaseImpl
import com.privovio.dalbetix.model.marketdata.MarketPageApiConfig
import com.privovio.dalbetix.model.servicecase.RealTimeServiceCase
import com.privovio.dalbetix.view.market.RiverChartDurationEnum
import com.privovio.stubs.server.ReplacementServer
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Market river chart with its Room cache (job 4) and the day-K rows of the stock page (job 3). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuoteDataJobTest {
    /**
     * Built for each test instance, so every test gets a fresh server graph, which tearDown stops.
     */
    private val koin = ServerGraph.start().also { ServerGraph.signIn(it) }
    private val web = koin.get<RealTimeAfterMarketWeb>()

    @After
    fun tearDown() = ServerGraph.stop()

    @Test
    fun marketRiverIsFetchedOnceThenReadFromTheRoomCache() = runBlocking {
        val dao = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), RiverDatabase::class.java)
            .build().notifyRiverDataDao()
        val repository = MarketNetTickRepository(RealTimeServiceCase(web), MarketPageApiConfig(), dao, Gson())
        val fetched = repository.getMarketRiverChartData(RiverChartDurationEnum.ONE_YEAR)
        // 120 rows are expected, sorted strictly by date, each also stored in the DAO.
        assertEquals(120, fetched.size)
        assertTrue(fetched.zipWithNext().all { (older, newer) -> older.date!! < newer.date!! })
        assertEquals(120, dao.getAll().size)
        // Today's row is cached, so no request is made.
        ReplacementServer.stop()
        // The second call must return rows equal to the first even though the server is now
        // stopped.
        assertEquals(fetched, repository.getMarketRiverChartData(RiverChartDurationEnum.ONE_YEAR))
    }

    @Test
    fun dayKRowsBecomeChartRowsOldestFirst() = runBlocking {
        val rows = DayKRepository(DtnoServiceCaseImpl(Gson(), web)).getDayKLineData("2330").getOrThrow()
        val chart = rows.mapNotNull { it.toCommonKLineData() }
        assertEquals(120, chart.size)
        assertTrue(chart.first().date < chart.last().date)
        val newest = chart.last()
        // The 0.011 tolerance allows for prices rounded to two decimals.
        assertEquals(newest.closePrice - newest.openPrice, newest.priceChange, 0.011)
    }
}
