package com.privovio.dalbetix.model.realtime

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.privovio.additionalinformation.AdditionalInformation
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitService
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWebImpl
import com.privovio.backend2.base.model.setting.BackendSettingSharedPreference
import com.privovio.backend2.base.model.setting.DefaultSetting
import com.privovio.stubs.realtime.RealtimeServer
import com.privovio.stubs.server.ReplacementServer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StockManManagerJobTest {
    private lateinit var server: RealtimeServer
    private val scope = CoroutineScope(Dispatchers.IO)

    @Before
    fun setUp() {
        server = RealtimeServer().start()
    }

    @After
    fun tearDown() {
        scope.cancel()
        server.shutdown()
        ReplacementServer.stop()
    }

    private fun buildManager(restUrl: String = ReplacementServer.start()): StockManManager {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val setting = DefaultSetting(BackendSettingSharedPreference(context.getSharedPreferences("test", 0)))
        val service = Retrofit.Builder().baseUrl(restUrl)
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(AdditionalInformationRevisitService::class.java)
        return AdditionalInformation.managerBuilder(context, StockManManager::class.java, setting)
            .setWebImpl(AdditionalInformationRevisitWebImpl(setting, service))
            .setRequest(server.webSocketUrl)
            .build()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out waiting for $what; server channels ${server.subscriptionCount}", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun pricesArriveChangeOnPushAndClearOnLiquidationSignal() {
        val events = CopyOnWriteArrayList<ChannelEvent>()
        val manager = buildManager()
        val useCase = RealtimeUseCaseImpl(manager)
        val flow = runBlocking { useCase.getStockCalculationFlow(listOf("2330")) }
        scope.launch { flow.collect { events.add(it) } }
        fun prices() = events.filterIsInstance<ChannelEvent.Message.Output>()
            .flatMap { it.collection }.filterIsInstance<StockCalculation>()
            .filter { it.commKey == "2330" }.map { it.strikePrice }

        waitFor("the first price") { prices().isNotEmpty() }
        assertEquals(server.market.stocks.first().price, prices().last())

        server.push()
        waitFor("the pushed price") { prices().last() == server.market.stocks.first().price && prices().size > 1 }

        server.pushSignal()
        waitFor("the liquidation signal") {
            events.any { it is ChannelEvent.Message.RealTime.CleanData && it.dealResult[StockCalculation::class] == true }
        }
        useCase.onClose()
        manager.closeDataBase()
    }

    @Test
    fun secondStartReadsCommoditiesFromTheRoomCache() {
        fun commodities(manager: StockManManager): List<StockCommodity> {
            val events = CopyOnWriteArrayList<ChannelEvent>()
            val flow = runBlocking { RealtimeUseCaseImpl(manager).getStockCommodityFlow() }
            val job = scope.launch { flow.collect { events.add(it) } }
            fun rows() = events.filterIsInstance<ChannelEvent.Message.Output>()
                .flatMap { it.collection }.filterIsInstance<StockCommodity>()
            waitFor("the commodities") { rows().isNotEmpty() }
            job.cancel()
            manager.release()
            manager.closeDataBase()
            return rows()
        }
        val first = commodities(buildManager())
        assertEquals(server.market.stocks.map { it.commKey }, first.map { it.commKey })
        ReplacementServer.stop()
        // No server answers now: the second start is served by the cache saved by the first.
        assertEquals(first, commodities(buildManager("http://127.0.0.1:9/")))
    }

    @Test
    fun failedHistoryFetchReachesTheSubscriberAsError() {
        val events = CopyOnWriteArrayList<ChannelEvent>()
        val manager = buildManager("http://127.0.0.1:9/")
        val flow = runBlocking { RealtimeUseCaseImpl(manager).getStockCommodityFlow() }
        scope.launch { flow.collect { events.add(it) } }
        waitFor("the error") { events.any { it is ChannelEvent.Error && it.kClass == StockCommodity::class } }
        manager.release()
        manager.closeDataBase()
    }
}
