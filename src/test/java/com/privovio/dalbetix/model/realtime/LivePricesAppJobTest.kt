package com.privovio.dalbetix.model.realtime

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.db.notifyhistory.NotifyHistoryDatabase
import com.privovio.dalbetix.view.stocklistbase.StockListAdapter
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Live prices from the app's start: the SELECT_STOCK tab's list, subscribed through StockManManager. */
@RunWith(RobolectricTestRunner::class)
class LivePricesAppJobTest {
    @After
    fun tearDown() {
        AppHarness.stop()
        // The app's notify-history database is a static that the next test in this JVM would reuse.
        NotifyHistoryDatabase.instance?.close()
        NotifyHistoryDatabase.instance = null
    }

    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view) + (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun waitFor(what: () -> String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out waiting for ${what()}", System.currentTimeMillis() < end)
            Thread.sleep(50)
            AppHarness.idle(100)
        }
    }

    @Test
    fun stockListShowsTheServersPriceAndItsChange() {
        val main = AppHarness.toMain()
        var list: RecyclerView? = null
        waitFor({ "the stock list's rows: " + lists(main.window.decorView).map { "${it.adapter?.itemCount}/${it.childCount}" } }) {
            list = lists(main.window.decorView).firstOrNull { it.adapter is StockListAdapter && it.getChildAt(0)?.findViewById<View>(R.id.text_view_price) != null }
            list != null
        }
        val adapter = list!!.adapter as StockListAdapter
        val stock = AppHarness.realtime.market.stocks.first { it.commKey == adapter.currentList[0].commKey }
        fun shownPrice() = list!!.findViewHolderForAdapterPosition(adapter.currentList.indexOfFirst { it.commKey == stock.commKey })
            ?.itemView?.findViewById<TextView>(R.id.text_view_price)?.text?.toString()?.toDoubleOrNull()
        waitFor({ "${stock.commKey}'s price ${stock.price}, shown ${shownPrice()}" }) { shownPrice() == stock.price }

        val before = stock.price
        while (stock.price == before) AppHarness.realtime.push()
        waitFor({ "${stock.commKey}'s pushed price ${stock.price}, shown ${shownPrice()}" }) { shownPrice() == stock.price }
    }
}
