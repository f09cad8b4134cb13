package com.privovio.dalbetix.model.realtime

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.DalbeTixApplication
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.main.MainActivity
import com.privovio.dalbetix.view.stocklistbase.StockListAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Live prices from the app's start: the SELECT_STOCK tab's list, subscribed through StockManManager. */
@RunWith(RobolectricTestRunner::class)
class LivePricesAppJobTest {
    @After
    fun tearDown() {
        AppHarness.stop()
    }

    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view) + (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun waitFor(what: () -> String, millis: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!condition()) {
            assertTrue("timed out waiting for ${what()}", System.currentTimeMillis() < end)
            Thread.sleep(50)
            AppHarness.idle(100)
        }
    }

    /** The select-stock list of [main] once it shows rows with prices. */
    private fun priceList(main: MainActivity): RecyclerView {
        var list: RecyclerView? = null
        waitFor({ "the stock list's rows: " + lists(main.window.decorView).map { "${it.adapter?.itemCount}/${it.childCount}" } }) {
            list = lists(main.window.decorView).firstOrNull { it.adapter is StockListAdapter && it.getChildAt(0)?.findViewById<View>(R.id.text_view_price) != null }
            list != null
        }
        return list!!
    }

    /**
     * A second start of the app, as a new process on the same files (its Koin again), from the
     * launcher to its main screen; the servers run on.
     */
    private fun startAgain(): MainActivity {
        stopKoin()
        // The first start's last intent (its tutorial) is not the second's.
        while (shadowOf(AppHarness.app).nextStartedActivity != null) Unit
        (AppHarness.app as DalbeTixApplication).onCreate()
        // The process's singletons start again from this Koin, as AppHarness.start has them.
        AppHarness::class.java.getDeclaredMethod("newProcessSingletons").apply { isAccessible = true }.invoke(AppHarness)
        var activity = AppHarness.launch()
        // The login page signs the member in again by itself.
        while (activity !is MainActivity) activity = AppHarness.next() ?: error("the second start stopped at ${activity.javaClass.name}")
        return activity
    }

    @Test
    fun stockListShowsTheServersPriceAndItsChange() {
        var list = priceList(AppHarness.toMain())
        val market = AppHarness.realtime.market
        val stock = market.stocks.first { it.commKey == (list.adapter as StockListAdapter).currentList[0].commKey }
        fun shown() = list.findViewHolderForAdapterPosition((list.adapter as StockListAdapter).currentList.indexOfFirst { it.commKey == stock.commKey })
            ?.itemView?.findViewById<TextView>(R.id.text_view_price)?.text?.toString()
        fun shownPrice() = shown()?.toDoubleOrNull()
        waitFor({ "${stock.commKey}'s price ${stock.price}, shown ${shownPrice()}" }) { shownPrice() == stock.price }

        val before = stock.price
        while (stock.price == before) AppHarness.realtime.push()
        waitFor({ "${stock.commKey}'s pushed price ${stock.price}, shown ${shownPrice()}" }) { shownPrice() == stock.price }

        // A second start shows the prices from their history (StockCalculation, CacheStrategy.Non),
        // while the commodities (OneDay: until 08:30 Taiwan time) come from the Room cache that the
        // first start filled, without asking the server again.
        val asked = market.historyAsked.size
        list = priceList(startAgain())
        waitFor({ "${stock.commKey}'s price ${stock.price} after a second start, shown ${shown()}" }) { shownPrice() == stock.price }
        AppHarness.idle(1_000)
        val askedAgain = market.historyAsked.drop(asked)
        assertTrue("history asked: ${market.historyAsked.take(asked)}, then $askedAgain", "StockCalculation" in askedAgain && "StockCommodity" !in askedAgain)

        // A liquidation signal clears the prices until the next push.
        AppHarness.realtime.pushSignal()
        waitFor({ "${stock.commKey}'s price cleared, shown ${shown()}" }) { shown() == "-" }
        // The clear also renews the list's base (StockUseCaseImpl), which can land after a push and
        // drop its price; the server pushes again, as its ticks do, until one is shown.
        for (push in 1..6) {
            AppHarness.realtime.push()
            if (runCatching { waitFor({ "" }, 5_000) { shownPrice() == stock.price } }.isSuccess) break
        }
        assertEquals("${stock.commKey}'s price pushed after the clear", stock.price, shownPrice())
    }
}
