/*
 * Shows the market river chart on a pager page and lets the user pick a time span with five
 * buttons. Picking a span marks the matching button, shows a progress bar and asks
 * MarketRiverViewModel for new data. Chart data and errors come back through LiveData observers
 * tied to the view lifecycle, and two values from the activity-wide view model feed text
 * observers. RiverChartTouchListener shares three mutable Ref cells for touch handling, and
 * onViewCreated must run before any method that calls requireView.
 */
package com.privovio.dalbetix.view.market.marketfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.forum.marketobservers.AllDurationClick
import app.forum.marketobservers.FiveYearDurationClick
import app.forum.marketobservers.OneYearDurationClick
import app.forum.marketobservers.PromptHideAction
import app.forum.marketobservers.PromptJumpAnimationAction
import app.forum.marketobservers.RiverChartDataObserver
import app.forum.marketobservers.RiverChartErrorObserver
import app.forum.marketobservers.RiverChartHideProgressAction
import app.forum.marketobservers.RiverChartHorizontalClickListener
import app.forum.marketobservers.RiverChartScrollToggleAction
import app.forum.marketobservers.RiverChartTouchListener
import app.forum.marketobservers.TenYearDurationClick
import app.forum.marketobservers.ThreeYearDurationClick
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.setPreventDoubleClickListener
import com.privovio.dalbetix.model.customview.ControlScrollViewPager
import com.privovio.dalbetix.model.marketdata.MarketRiverChartData
import com.privovio.dalbetix.utils.DateTimeDisplayMethod
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.utils.extention.toNoDecimalPlacesByHundredPercent
import com.privovio.dalbetix.view.market.RiverChartDurationEnum
import com.privovio.dalbetix.view.market.marketviewmodel.MarketRiverViewModel
import com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverHighLightLineView
import com.github.mikephil.charting.charts.LineChart
import kotlin.jvm.internal.Ref
import unnamed.MarketRiverChartTextObserver
import org.koin.androidx.viewmodel.ext.android.getViewModel as koinGetViewModel

class MarketRiverChartFragment : MarketBaseFragment() {

    /**
     * Holds the pager that hosts this page only when the container passed to onCreateView is a
     * ControlScrollViewPager; otherwise it stays null, so any reader must handle null.
     */
    var mParentViewPager: ControlScrollViewPager? = null

    companion object {
        fun getInstance(): Fragment {
            return MarketRiverChartFragment()
        }
    }

    /**
     * Resolved from Koin on first access rather than at construction, and
     * LazyThreadSafetyMode.NONE means no locking, so that first access should come from one
     * thread; in this file it happens in updateDurationSelection, called from onViewCreated.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { koinGetViewModel<MarketRiverViewModel>() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Any other kind of container leaves mParentViewPager unchanged.
        if (container is ControlScrollViewPager) {
            mParentViewPager = container
        }
        return layoutInflater.inflate(R.layout.layout_market_river, container, false)
    }

    /**
     * Index i of getSelectedSet() maps to the 1, 3, 5 and 10 year buttons and then All, in that
     * order, so the set needs at least five entries. The progress bar is made visible before the
     * request, and RiverChartHideProgressAction built on this fragment goes to the view model with
     * it. Because it calls requireView, it throws IllegalStateException if the view does not
     * exist.
     */
    fun updateDurationSelection(duration: RiverChartDurationEnum) {
        val check = duration.getSelectedSet()
        requireView().findViewById<Button>(R.id.buttonTextView1Year).isSelected = check[0]
        requireView().findViewById<Button>(R.id.buttonTextView3Years).isSelected = check[1]
        requireView().findViewById<Button>(R.id.buttonTextView5Years).isSelected = check[2]
        requireView().findViewById<Button>(R.id.buttonTextView10Years).isSelected = check[3]
        requireView().findViewById<Button>(R.id.buttonTextViewAll).isSelected = check[4]
        requireView().findViewById<ProgressBar>(R.id.riverChartProgressBar).visibility = View.VISIBLE
        viewModel.updateRiverData(duration, RiverChartHideProgressAction(this))
    }

    /**
     * With null data the command text is set to empty and the funds text receives null, which a
     * TextView shows as empty. The date is reformatted from yyyyMMdd to yyyy/MM/dd by
     * DateTimeDisplayMethod.
     */
    fun setDateAndCapital(data: MarketRiverChartData?) {
        requireView().findViewById<TextView>(R.id.commandInfoTextView).text = data?.suggestOperationDirectionEnd ?: ""
        requireView().findViewById<TextView>(R.id.fundsTextView).text =
            data?.suggestFundsEnd?.toNoDecimalPlacesByHundredPercent()
        // Falls back to 2000/01/01 when no date is available
        requireView().findViewById<TextView>(R.id.dateTextView).text = DateTimeDisplayMethod.formatDate(
            (data?.date ?: 20000101).toString(),
            "yyyyMMdd",
            "yyyy/MM/dd"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 第一次顯示河流圖水平捲動按鈕引導動畫...
        SharedPreferencesManager.instance.setIsFirstSeeHorizontalButtonAction(
            PromptJumpAnimationAction(this),
            PromptHideAction(this)
        )

        // An empty no-data text keeps the chart from showing its default placeholder message while
        // the first request is still loading.
        requireView().findViewById<LineChart>(R.id.riverChart).setNoDataText("")

        // These Ref cells are mutable holders shared with RiverChartTouchListener, so its flags
        // and last touch x survive from one touch event to the next. They are created anew each
        // time the view is created.
        val pressLineChart = Ref.BooleanRef()
        pressLineChart.element = false
        val highlightMoveFlag = Ref.BooleanRef()
        highlightMoveFlag.element = false
        val clickXPoint = Ref.FloatRef()
        clickXPoint.element = 0F

        requireView().findViewById<LineChart>(R.id.riverChart).setOnTouchListener(
            RiverChartTouchListener(
                this,
                clickXPoint,
                pressLineChart,
                highlightMoveFlag
            )
        )

        // Binds the highlight overlay to the chart and gives it a RiverChartScrollToggleAction
        // built on this fragment.
        requireView().findViewById<RiverHighLightLineView>(R.id.riverChartHighLight)
            .bindChart(requireView().findViewById(R.id.riverChart), RiverChartScrollToggleAction(this))

        // 加上防誤觸...
        requireView().findViewById<Button>(R.id.buttonTextView1Year).setPreventDoubleClickListener(
            OneYearDurationClick(this)
        )

        requireView().findViewById<Button>(R.id.buttonTextView3Years).setPreventDoubleClickListener(
            ThreeYearDurationClick(this)
        )

        requireView().findViewById<Button>(R.id.buttonTextView5Years).setPreventDoubleClickListener(
            FiveYearDurationClick(this)
        )

        requireView().findViewById<Button>(R.id.buttonTextView10Years).setPreventDoubleClickListener(
            TenYearDurationClick(this)
        )

        requireView().findViewById<Button>(R.id.buttonTextViewAll).setPreventDoubleClickListener(
            AllDurationClick(this)
        )

        // Selects the one-year span once all click listeners are attached, so the first load
        // starts as soon as the view exists.
        updateDurationSelection(RiverChartDurationEnum.ONE_YEAR)
        // Using viewLifecycleOwner removes these observers when the view is destroyed; they are
        // added again on the next onViewCreated instead of piling up on the fragment's longer
        // lifecycle.
        viewModel.marketRiverChartData.observe(viewLifecycleOwner, RiverChartDataObserver(this))
        viewModel.errorMessage.observe(viewLifecycleOwner, RiverChartErrorObserver(this))
        // Both text sources use MarketRiverChartTextObserver, and the first argument, 0 for
        // command and 1 for capitalPercent, tells the two instances apart.
        activitySharedViewModel.command.observe(viewLifecycleOwner, MarketRiverChartTextObserver(0, this))
        activitySharedViewModel.capitalPercent.observe(viewLifecycleOwner, MarketRiverChartTextObserver(1, this))

        requireView().findViewById<ConstraintLayout>(R.id.horizontal_trigger_button).setOnClickListener(
            RiverChartHorizontalClickListener(this)
        )
    }

    /**
     * Only delegates to the superclass, because the view-bound observers are already cleared
     * through viewLifecycleOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
