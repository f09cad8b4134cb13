/*
 * Shows a stock's trend chart tab, fed by the activity-shared TalleTraViewModel. Chart data
 * reaches the screen through a UnitTrendObserver on trendChartData, and the axis button is handled
 * by UnitAxisClickListener. The public setTable fills the quote table from a TrendData, coloring
 * prices against the reference and limit prices and computing the day's amplitude. Each resume
 * logs a TREND analytics event that depends on whether the user is on the free plan, and starts
 * trend timing that onPause ends.
 */
package com.privovio.dalbetix.view.stock.tabfragment.trend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.TimeEventManager
import com.privovio.dalbetix.model.flurryevent.stockpage.StockPageEventEnum
import com.privovio.dalbetix.model.stockdata.TrendData
import com.privovio.dalbetix.utils.FormatMethod
import com.privovio.dalbetix.view.stock.TalleTraTimeEventMethod
import com.privovio.dalbetix.view.stock.TalleTraViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import talletra.trend.listeners.UnitAxisClickListener
import talletra.trend.listeners.UnitTrendObserver

class TalleTraTrendFragment : Fragment() {

    val talleTraViewModel: TalleTraViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<TalleTraViewModel>()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_trend_chart, container, false)
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = TalleTraTrendFragment().apply {
            // Supplies an empty arguments bundle; the fragment reads no arguments.
            arguments = Bundle()
        }
    }

    override fun onPause() {
        super.onPause()
        // The host activity must implement TalleTraTimeEventMethod; any other host throws
        // ClassCastException here.
        val timeEventFrom = (requireActivity() as TalleTraTimeEventMethod).timeEventEnum
        timeEventFrom?.let {
            TimeEventManager.instance.endTrendTimeEvent(timeEventFrom)
        }
    }

    override fun onResume() {
        super.onResume()
        // The free-plan flag is read on every resume, so the logged event variant follows the
        // user's current plan.
        val isFree = User.instance.isFree()
        AnalyticAdapter.logEvent(
            StockPageEventEnum.TREND.getEvent(
                isFree
            )
        )
        // A null enum skips the start call, and onPause then skips the matching end call.
        val timeEventFrom = (requireActivity() as TalleTraTimeEventMethod).timeEventEnum
        timeEventFrom?.let {
            TimeEventManager.instance.startTrendTimeEvent(timeEventFrom)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Observing through viewLifecycleOwner stops chart updates once the view is destroyed.
        talleTraViewModel.trendChartData.observe(viewLifecycleOwner, UnitTrendObserver<Any>(this))

        requireView().findViewById<TextView>(R.id.unit_stock_axisButton)
            .setOnClickListener(UnitAxisClickListener(this))
    }

    // Stops at the first missing price view; the quantity and amplitude views are filled independently.
    fun setTable(data: TrendData) {
        // These values are copied once, so every price below is colored against the same reference
        // and limit prices.
        val refPrice = data.refPrice
        val limitUp = data.limitUp
        val limitDown = data.limitDown
        val highestPrice = data.highestPrice
        val lowestPrice = data.lowestPrice
        val tickQty = data.tickQty
        val totalQty = data.totalQty

        // view is null before onCreateView and after the view is destroyed; in that case the
        // method returns without changing anything.
        val firstBuyPriceTextView = view?.findViewById<TextView>(R.id.first_buy_price_textView) ?: return
        FormatMethod.setPriceColor(firstBuyPriceTextView, data.buyPrice, refPrice, limitUp, limitDown)
        val firstSellPriceTextView = view?.findViewById<TextView>(R.id.first_sell_price_textView) ?: return
        FormatMethod.setPriceColor(firstSellPriceTextView, data.sellPrice, refPrice, limitUp, limitDown)
        val openPriceTextView = view?.findViewById<TextView>(R.id.open_price_textView) ?: return
        FormatMethod.setPriceColor(openPriceTextView, data.openPrice, refPrice, limitUp, limitDown)
        val ceilingPriceTextView = view?.findViewById<TextView>(R.id.ceiling_price_textView) ?: return
        FormatMethod.setPriceColor(ceilingPriceTextView, highestPrice, refPrice, limitUp, limitDown)
        val lowestPriceTextView = view?.findViewById<TextView>(R.id.lowest_price_textView) ?: return
        FormatMethod.setPriceColor(lowestPriceTextView, lowestPrice, refPrice, limitUp, limitDown)

        // Amplitude is the high-low range as a percentage of the reference price, for example high
        // 105, low 95, reference 100 gives (105 - 95) / 100 * 100 = 10. A zero reference price
        // leaves it at 0 to avoid dividing by zero.
        var amplitude = 0f
        if (data.refPrice != 0f) {
            amplitude = (highestPrice - lowestPrice) / data.refPrice * 100
        }
        view?.findViewById<TextView>(R.id.tick_qty_textView)?.text = tickQty.toString()
        view?.findViewById<TextView>(R.id.total_qty_textView)?.text = totalQty.toString()
        // The pattern prints two decimals followed by a literal percent sign, so 10 becomes
        // "10.00%".
        view?.findViewById<TextView>(R.id.amplitude_textView)?.text = String.format("%.2f%%", amplitude)
    }

}
