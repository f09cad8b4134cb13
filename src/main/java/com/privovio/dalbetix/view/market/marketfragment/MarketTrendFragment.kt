/*
 * Shows the market trend chart page and lets the user flip an axis mode with either a button or a
 * tap on the chart area. Chart data comes from the activity-wide view model's chartDataList
 * through TrendObserver. Each flip toggles the selected state of both views and then calls
 * rePostChartData on that same model.
 */
package com.privovio.dalbetix.view.market.marketfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.forum.marketobservers.TrendObserver
import com.privovio.dalbetix.R

class MarketTrendFragment : MarketBaseFragment() {

    companion object {
        fun getInstance(): Fragment {
            return MarketTrendFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.layout_market_trend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activitySharedViewModel.chartDataList.observe(viewLifecycleOwner, TrendObserver(this))
        // Both selected flags are reset to false each time the view is created, so the axis choice
        // does not survive view recreation. The two flags stay equal only because every click
        // flips both of them.
        requireView().findViewById<TextView>(R.id.textViewAxisButton).isSelected = false
        requireView().findViewById<View>(R.id.chartClickArea).isSelected = false
        // This listener and the chart-area listener below run the same toggle, so tapping either
        // view gives the same result.
        requireView().findViewById<TextView>(R.id.textViewAxisButton).setOnClickListener {
            requireView().findViewById<TextView>(R.id.textViewAxisButton).isSelected = !requireView().findViewById<TextView>(
                R.id.textViewAxisButton
            ).isSelected
            requireView().findViewById<View>(R.id.chartClickArea).isSelected = !requireView().findViewById<View>(
                R.id.chartClickArea
            ).isSelected
            activitySharedViewModel.rePostChartData()
        }

        requireView().findViewById<View>(R.id.chartClickArea).setOnClickListener {
            requireView().findViewById<TextView>(R.id.textViewAxisButton).isSelected = !requireView().findViewById<TextView>(
                R.id.textViewAxisButton
            ).isSelected
            requireView().findViewById<View>(R.id.chartClickArea).isSelected = !requireView().findViewById<View>(
                R.id.chartClickArea
            ).isSelected
            activitySharedViewModel.rePostChartData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
