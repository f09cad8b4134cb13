/*
 * Takes a price monitor through its life on Notification2Web. It is inserted at twice the seeded
 * price of 2330, and no history entry appears. It is then moved to one below that price, and one
 * history entry for 2330 follows. Finally it is deleted. The thresholds come from
 * ReplacementServer.data, so they stay relative to whatever price the stock is seeded with.
 */
package com.privovio.backend2

import android.app.Application
import com.privovio.backend2.notification2.service.Notification2Web
import com.privovio.stubs.server.ReplacementServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MonitorWebTest {
    private val koin = ServerGraph.start().also { ServerGraph.signIn(it) }
    private val web = koin.get<Notification2Web>()

    @After
    fun tearDown() = ServerGraph.stop()

    @Test
    fun monitorIsListedAndReportedOnceItsPriceIsReached() = runBlocking {
        val price = ReplacementServer.data.stock("2330").price
        web.insertMonitor("2330", 1, price * 2).getOrThrow()
        val monitor = web.getMonitorList().getOrThrow().single()
        assertEquals("2330", monitor.commonKey)
        assertEquals(0, web.getMonitorHistoryList().getOrThrow().size)

        // The same condition type 1 is kept and only the threshold changes, to one below the
        // seeded price; after this the history is expected to hold exactly one entry.
        web.updateMonitor(monitor.conditionId!!, 1, price - 1).getOrThrow()
        assertEquals("2330", web.getMonitorHistoryList().getOrThrow().single().parameter!!.commKey)
        web.deleteMonitor(monitor.conditionId!!).getOrThrow()
        assertEquals(0, web.getMonitorList().getOrThrow().size)
    }
}
