/*
 * Shows a daily K-line chart with volume, moving averages and a highlight readout for the market
 * screen. Once the view exists, it asks its own view model to load K-line data. Each time that
 * data arrives, it binds it to the chart, draws it, fills the info bar and wires the highlight and
 * MA controls. Ticks polled by the activity-shared model are relayed into the day-K model, and its
 * newTickInfo output updates today's bar on the chart. A parent ControlScrollViewPager, if found
 * in onCreateView, is later handed to the chart.
 */
package com.privovio.dalbetix.view.market.marketfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.customview.ControlScrollViewPager
import com.privovio.dalbetix.view.market.marketviewmodel.MarketDayKViewModel
import kotlinx.android.synthetic.main.layout_market_day_k.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MarketDayKFragment : MarketBaseFragment() {

    /**
     * Koin's viewModel scopes this model to this fragment, unlike the activity-shared model
     * inherited from MarketBaseFragment.
     */
    val dayKViewModel: MarketDayKViewModel by viewModel()

    /**
     * Stays null when the container is not a ControlScrollViewPager, and then the chart is not
     * bound to any pager.
     */
    private var mParentViewPager: ControlScrollViewPager? = null

    companion object {
        fun getInstance(): Fragment {
            return MarketDayKFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (container as? ControlScrollViewPager)?.also {
            mParentViewPager = it
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.layout_market_day_k, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The load is only requested here; its result reaches the chart through the
        // commonKLineData observer below.
        dayKViewModel.updateMarketKLineData()

        // The chart is set up only after its K-line data has arrived
        dayKViewModel.commonKLineData.observe(
            viewLifecycleOwner,
            Observer { kLineData ->
                commonKChart.bindData(kLineData.first, false)
                commonKChart.displayKChart()
                commonKChart.displayVolumeChart()
                // The second value is an optional today bar, applied only when non-null and after
                // the history has been bound and drawn.
                kLineData.second?.let { commonKChart.onReceiveTodayData(it) }
                // Must follow bindData, because initData reads the chart's last bar and
                // averages.
                initData()
                // This runs on every emission of commonKLineData, so the listeners and MA state
                // are set again each time.
                initHighLightView(mParentViewPager)
                initMaCheckBox()
            }
        )
        // Each polled tick goes into this fragment's model; the chart itself is updated only from
        // newTickInfo.
        activitySharedViewModel.pollingTickInfo.observe(
            viewLifecycleOwner,
            Observer { tickInfo ->
                dayKViewModel.updateNewTickInfo(tickInfo)
            }
        )
        dayKViewModel.newTickInfo.observe(
            viewLifecycleOwner,
            Observer { tickInfo ->
                commonKChart.onReceiveTodayData(tickInfo)
            }
        )
    }

    /**
     * 首次顯示最後一筆資訊
     * */
    fun initData() {
        // lastKLineData may be null and is passed as is, while the volume text is set only when it
        // is non-null.
        kLineInfoBar.setDataAndPriceInfo(commonKChart.lastKLineData)
        kLineInfoBar.updateShortMaData(commonKChart.lastShortMa)
        kLineInfoBar.updateLongMaData(commonKChart.lastLongMa)
        commonKChart.lastKLineData?.also {
            commonKChart.setLastVolumeTextView(it)
        }
    }

    /**
     * 初始化高亮顯示KLine資訊
     * */
    private fun initHighLightView(parentViewPager: ControlScrollViewPager?) {
        // During highlighting, the info bar shows the bar under the highlight; the two other
        // callback values are not used.
        commonKChart.setOnHighLightPositionChangeAction { kLineData, _, _ ->
            kLineInfoBar.setDataAndPriceInfo(kLineData)
        }
        highLightViewSwitch.setOnCheckedChangeListener { _, isChecked ->
            commonKChart.changeHighLightViewDisplay(isChecked)
        }

        // Checking the switch fires its listener, so a long press also calls
        // changeHighLightViewDisplay(true) when the switch was off.
        commonKChart.initHighLightViewLongPressed {
            highLightViewSwitch.isChecked = true
        }

        parentViewPager?.also {
            commonKChart.bindViewPager(it)
        }
    }

    /**
     *  初始化雙均線 checkbox
     * */
    private fun initMaCheckBox() {
        // Both MAs start hidden: the model values and boxes are reset before the listeners below
        // are attached.
        dayKViewModel.updateShortMaIsChecked(isChecked = false)
        dayKViewModel.updateLongMaIsChecked(isChecked = false)
        shortMaCheckBox.isChecked = false
        longMaCheckBox.isChecked = false
        shortMaCheckBox.setOnCheckedChangeListener { _, isChecked ->
            dayKViewModel.updateShortMaIsChecked(isChecked = isChecked)
        }

        longMaCheckBox.setOnCheckedChangeListener { _, isChecked ->
            dayKViewModel.updateLongMaIsChecked(isChecked = isChecked)
        }

        // The chart follows the model values rather than the boxes, so the reset false values hide
        // both MA lines at start.
        dayKViewModel.shortMaIsChecked.observe(
            viewLifecycleOwner,
            Observer { isChecked ->
                if (isChecked) commonKChart.displayShortMa() else commonKChart.hideShortMa()
            }
        )
        dayKViewModel.longMaIsChecked.observe(
            viewLifecycleOwner,
            Observer { isChecked ->
                if (isChecked) commonKChart.displayLongMa() else commonKChart.hideLongMa()
            }
        )

    }
}
