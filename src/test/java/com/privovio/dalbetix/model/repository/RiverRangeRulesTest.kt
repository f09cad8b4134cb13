package com.privovio.dalbetix.model.repository

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.dalbetix.db.riverdata.RiverData
import com.privovio.dalbetix.db.riverdata.RiverDatabase
import com.privovio.dalbetix.model.marketdata.MarketPageApiConfig
import com.privovio.dalbetix.model.servicecase.RealTimeServiceCase
import com.privovio.dalbetix.view.market.RiverChartDurationEnum
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** The market river's year ranges read from the Room cache: the newest complete days of the range, oldest first. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RiverRangeRulesTest {

    @Test
    fun rangeKeepsItsCountOfNewestCompleteDaysOldestFirst() = runBlocking {
        val dao = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), RiverDatabase::class.java)
            .build().notifyRiverDataDao()
        // 800 days; every tenth lacks its fair price and is left out of every range.
        dao.insertAll((1..800).map { day ->
            RiverData("TWA00", (20000000 + day).toString(), "100", "80", "90", if (day % 10 == 0) null else "100", "110", "120", "偏多", "70")
        })
        // The cache alone answers: no request is made.
        val noServer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RealTimeAfterMarketWeb::class.java)) { _, _, _ -> error("request") }
        val repository = MarketNetTickRepository(RealTimeServiceCase(noServer as RealTimeAfterMarketWeb), MarketPageApiConfig(), dao, Gson())

        val oneYear = repository.getRoomDataFromRiverChartDurationEnum(RiverChartDurationEnum.ONE_YEAR).map { it.date!!.toInt() - 20000000 }
        assertEquals(250, oneYear.size)
        assertEquals((523..800).filter { it % 10 != 0 }, oneYear)
        // A range longer than the cache gives every complete day.
        assertEquals(720, repository.getRoomDataFromRiverChartDurationEnum(RiverChartDurationEnum.THREE_YEARS).size)
    }
}
