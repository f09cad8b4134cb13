package com.privovio.dalbetix.view.notifypage

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.db.notifyhistory.NotifyHistoryDatabase
import com.privovio.dalbetix.view.stock.TalleTraActivity
import com.privovio.stubs.server.ReplacementServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The notify part's jobs from the app's start (AppHarness). */
@RunWith(RobolectricTestRunner::class)
class NotifyJobsTest {
    private val app get() = AppHarness.app

    /** The main screen, with the tutorial that a first start queues taken off. */
    private fun toMain() = AppHarness.toMain().also {
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    @After
    fun stop() {
        AppHarness.stop()
        NotifyHistoryDatabase.instance?.close()
        NotifyHistoryDatabase.instance = null
    }

    private fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /** The main screen's bell, the server's notices in the history, cached; a notice read opens its stock. */
    @Test
    fun theHistoryShowsTheServersNoticesCachedAndOpensTheStockRead() {
        toMain().findViewById<View>(R.id.imageButtonBell).performClick()
        val notify = AppHarness.next() as NotifyActivity
        val list = notify.findViewById<RecyclerView>(R.id.notifyHistoryRecyclerView)
        AppHarness.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        val served = ReplacementServer.data.stocks.filter { it.market == "TW" }
        val bodies = list.rows().map { it.findViewById<TextView>(R.id.stock_name_TextView).text.toString() }
        assertEquals(served.map { "${it.name} 收盤 ${it.price}" }.toSet(), bodies.toSet())
        val dao = NotifyHistoryDatabase.getInstance(app).notifyHistoryDao()
        assertEquals(served.size, runBlocking { dao.getAll() }.size)

        val row = list.rows().first { it.findViewById<TextView>(R.id.stock_name_TextView).text.startsWith(served[0].name) }
        row.performClick()
        val stock = AppHarness.nextIntent()!!
        assertEquals(TalleTraActivity::class.java.name, stock.component!!.className)
        AppHarness.waitFor { runBlocking { dao.getAll() }.single { it.commonKey == served[0].commKey }.isCheck }
    }
}
