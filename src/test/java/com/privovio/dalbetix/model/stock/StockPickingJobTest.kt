/*
 * Checks the stock picker's two data sources against the replacement server with a signed-in
 * member. The first test fetches the stock-man rows through StockRepositoryImpl and wraps each one
 * as a StockInfo with PE and PB EvaluationMethodData. It then shows that filtering on the first
 * stock's PE interval keeps only stocks in that interval. The second test asks
 * MonitorObjectUseCaseImpl for the monitored keys.
 */
package com.privovio.dalbetix.model.stock

import android.app.Application
import com.privovio.backend2.ServerGraph
import com.privovio.backend2.additioninformationrevisit.di.additionalInformationRevisitServiceModule
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.condition.UserConditionRecord
import com.privovio.dalbetix.model.monitorobject.MonitorObjectUseCaseImpl
import com.privovio.dalbetix.model.stockinfo.EvaluationMethodData
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.model.stockinfo.ValueIntervalEnum
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stock picker's data (job 1): the monitored universe and the stock-man figures behind its filter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StockPickingJobTest {
    private val koin = ServerGraph.start().also { ServerGraph.signIn(it) }
    private val web = koin.get<RealTimeAfterMarketWeb>()

    @After
    fun tearDown() = ServerGraph.stop()

    @Test
    fun stockManFiguresPlaceEachStockInAValueIntervalThatTheFilterKeeps() = runBlocking {
        // getOrThrow fails the test with the fetch's own exception if the Result is a failure.
        val stocks = StockRepositoryImpl(Gson(), web).getTeacherStockAdditionalInfo().getOrThrow()
        assertEquals(listOf("2330", "2317", "2454", "2412", "0050"), stocks.map { it.commKey })
        val infos = stocks.map {
            StockInfo(
                commKey = it.commKey,
                closedPrice = it.closedPrice,
                attention = it.attention,
                peEvaluationMethodData = EvaluationMethodData(it, EvaluationMethodPage.PE),
                pbEvaluationMethodData = EvaluationMethodData(it, EvaluationMethodPage.PB)
            )
        }
        // Every stock needs a real PE band, so the interval chosen below is a band and not
        // NO_DATA.
        assertTrue(infos.none { it.peValueInterval == ValueIntervalEnum.NO_DATA })
        val wanted = infos.first().peValueInterval!!
        // A record with one interval in stockIntervalConditionList asks the filter for just that
        // band on the PE page.
        val record = UserConditionRecord().apply { stockIntervalConditionList.add(wanted) }
        val kept = StockInfo.filter(infos, record, EvaluationMethodPage.PE)
        // The result cannot be empty, since the first stock lies in the interval that was taken
        // from it.
        assertTrue(kept.isNotEmpty() && kept.all { it.peValueInterval == wanted })
    }

    @Test
    fun monitoredUniverseIsTheSignalsActiveStocks() = runBlocking {
        // MonitorObjectUseCaseImpl's second argument comes from koin.get(), so the revisit service
        // module must be loaded first.
        loadKoinModules(additionalInformationRevisitServiceModule)
        val keys = MonitorObjectUseCaseImpl(Gson(), koin.get(), web).getMonitorStockList().getOrThrow()
        // The expected list holds keys absent from the stock-man list above, such as 2882 and
        // 1301, in the server's order.
        assertEquals(listOf("2330", "2317", "2454", "2412", "2882", "1301", "0050"), keys)
    }
}
