/*
 * Displays the river chart page for the current stock inside a view pager, driven by a view model
 * shared with the host activity. onViewCreated selects the one-year range by default, puts a
 * RiverYearDataEnum tag on each range layout, registers lifecycle-bound observers on the view
 * model, binds the highlight view to the chart and restores the moving-average checkboxes from
 * preferences. initDurationButtonSelect decides, per stock, whether the longer ranges select a
 * year or lead to purchase. setDateAndHistory fills the date, history and moving-average labels. A
 * revenue time event starts in onResume and ends in onPause, so those calls must stay paired.
 */
package com.privovio.dalbetix.view.stock.tabfragment.river

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.android_analytics.Event
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.customview.ControlScrollViewPager
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.model.flurryevent.PurchaseEventEnum
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.TimeEventManager
import com.privovio.dalbetix.model.flurryevent.stockpage.StockPageEventEnum
import com.privovio.dalbetix.model.stockdata.TalleTraRiverDataForChart
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.utils.AppSetting
import com.privovio.dalbetix.utils.ColorCollection
import com.privovio.dalbetix.utils.DateTimeDisplayMethod
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity
import com.privovio.dalbetix.view.stock.TalleTraTimeEventMethod
import com.privovio.dalbetix.view.stock.TalleTraViewModel
import com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverChartManager
import app.stock.river.listeners.EvaluationPageObserver
import app.stock.river.listeners.HorizontalRiverClickListener
import app.stock.river.listeners.PromptImageJumpLambda
import app.stock.river.listeners.PromptImageVisibilityLambda
import app.stock.river.listeners.RiverDataObserver
import app.stock.river.listeners.RiverRefreshObserver
import app.stock.river.listeners.ScrollEnabledLambda
import app.stock.river.listeners.StockInfoObserver
import app.stock.river.listeners.YearSelectObserver
import kotlinx.android.synthetic.main.fragment_river_chart.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import unnamed.RiverEvaluationClickListener
import unnamed.RiverMaCheckedListener

class TalleTraRiverChartFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes the instance to the activity, so other fragments of the same
     * activity see the same LiveData and year selection.
     */
    val viewModel: TalleTraViewModel by sharedViewModel()

    /**
     * Holds the container only when it is a ControlScrollViewPager; it stays null for any other
     * container.
     */
    var mParentViewPager: ControlScrollViewPager? = null

    var riverChartManager: RiverChartManager? = null

    /**
     * Reads the range from the clicked view's tag, so a view without a RiverYearDataEnum tag does
     * nothing. Logs the enum's event with true and opens the purchase screen without changing the
     * selected range.
     */
    private val purchaseClickListener = View.OnClickListener {
        (it.tag as? RiverYearDataEnum)?.let { enum ->
            AnalyticAdapter.logEvent(enum.eventEnum.getEvent(true))

            val requestCode = PurchaseEventEnum.RIVER.value

            startActivity(
                GooglePlayPurchaseActivity.createIntent(
                    requireContext(),
                    requestCode
                )
            )
        }
    }

    private val yearSelectClickListener = View.OnClickListener {
        // Selection is set before the tag check, so even an untagged view becomes selected; other
        // range layouts are not deselected here.
        it.isSelected = true

        (it.tag as? RiverYearDataEnum)?.let { enum ->
            AnalyticAdapter.logEvent(enum.eventEnum.getEvent(false))

            // The update reaches the riverYearEnum observer registered in onViewCreated.
            viewModel.updateRiverYearEnum(enum)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return TalleTraRiverChartFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (container is ControlScrollViewPager)
            mParentViewPager = container

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_river_chart, container, false)
    }

    /**
     * Ends the time event started in onResume. Both calls do nothing unless the activity
     * implements TalleTraTimeEventMethod and timeEventEnum is non-null.
     */
    override fun onPause() {
        super.onPause()
        val methodPage = requireActivity() as? TalleTraTimeEventMethod
        (methodPage)?.timeEventEnum?.let {
            TimeEventManager.instance.endRiverChartRevenueTimeEvent(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // The event varies with whether the user is free and is logged on every resume, not only
        // on first display.
        val event: Event = StockPageEventEnum.RIVER.getEvent(User.instance.isFree())
        AnalyticAdapter.logEvent(event)

        // The safe cast skips activities that do not implement TalleTraTimeEventMethod; this start
        // is matched by the end call in onPause.
        val methodPage = requireActivity() as? TalleTraTimeEventMethod
        (methodPage)?.timeEventEnum?.let {
            TimeEventManager.instance.startRiverChartRevenueTimeEvent(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SharedPreferencesManager.instance
            .setIsFirstSeeHorizontalButtonAction(
                PromptImageJumpLambda(this),
                PromptImageVisibilityLambda(this)
            )

        // 預設值
        viewModel.updateRiverYearEnum(RiverYearDataEnum.ONE)
        // Runs on every view creation, so a recreated view falls back to one year. The tags set
        // here are what both click listeners read to know the range.
        one_year_layout.apply {
            isSelected = true
            tag = RiverYearDataEnum.ONE
        }
        three_year_layout.tag =
            RiverYearDataEnum.THREE
        five_year_layout.tag =
            RiverYearDataEnum.FIVE
        ten_year_layout.tag =
            RiverYearDataEnum.TEN
        fifteen_year_layout.tag =
            RiverYearDataEnum.FIFTEEN

        // Observers are bound to viewLifecycleOwner so they stop when the view is destroyed and
        // never touch views that are gone.
        viewModel.evaluationMethodPage
            .observe(viewLifecycleOwner, EvaluationPageObserver(this))

        viewModel.currentStock
            .observe(viewLifecycleOwner, StockInfoObserver(this))

        viewModel.currentCommKey
            .observe(viewLifecycleOwner, RiverRefreshObserver(this))

        viewModel.riverData
            .observe(viewLifecycleOwner, RiverDataObserver(this))

        viewModel.riverYearEnum
            .observe(viewLifecycleOwner, YearSelectObserver(this))

        // An empty text keeps the chart blank instead of showing a default message while no data
        // is loaded.
        river_chart.setNoDataText("")


        river_chart_high_light.bindChart(
            river_chart,
            ScrollEnabledLambda(this)
        )

        // 歷年本益比
        pe_page_textView
            .setOnClickListener(RiverEvaluationClickListener(0, this))

        // 歷年股價淨值比
        pb_page_textView
            .setOnClickListener(RiverEvaluationClickListener(1, this))

        //河流圖 水平觸發Button 點擊提示
        unit_stock_horizontal_trigger_button.setOnClickListener(
            HorizontalRiverClickListener(this)
        )

        // States are restored before the listeners are attached below, so setting isChecked here
        // fires no RiverMaCheckedListener callback.
        talleTra_60MaCheckBox.isChecked =
            SharedPreferencesManager.instance.getIsShow60Ma()

        talleTra_250MaCheckBox.isChecked =
            SharedPreferencesManager.instance.getIsShow250Ma()

        // Default-open events are logged only for boxes that start checked.
        if (talleTra_60MaCheckBox.isChecked)
            FlurryEventManager.logOpenRiverChart60MaByDefault()

        if (talleTra_250MaCheckBox.isChecked)
            FlurryEventManager.logOpenRiverChart250MaByDefault()

        /**
         * 河流圖年均線選擇
         */
        talleTra_60MaCheckBox
            .setOnCheckedChangeListener(RiverMaCheckedListener(0, this))

        // Index 0 is used for the 60ma box and 1 for the 250ma box, matching the
        // RiverEvaluationClickListener indices above.
        talleTra_250MaCheckBox
            .setOnCheckedChangeListener(RiverMaCheckedListener(1, this))
    }

    // 免費用戶且非試用股票時，三年以上的區間顯示鎖頭並導向購買頁
    fun initDurationButtonSelect(stockInfo: StockInfo) {
        // A range is locked only when both conditions hold. For example, a free user on a
        // non-trial stock sees the four locks and gets the purchase listener, while a paying user
        // or a trial stock gets year selection on all five layouts.
        val isTrialStock = AppSetting.TRIAL_CUSTOM_GROUP_STOCK_LIST.contains(stockInfo.commKey)
        val isFree = User.instance.isFree()
        val isLocked = !isTrialStock && isFree

        val lockVisibility = if (isLocked) View.VISIBLE else View.GONE
        three_year_lock_imageView.visibility = lockVisibility
        five_year_lock_imageView.visibility = lockVisibility
        ten_year_lock_imageView.visibility = lockVisibility
        fifteen_year_lock_imageView.visibility = lockVisibility

        val listener = if (isLocked) purchaseClickListener else yearSelectClickListener
        // The one-year range is never locked.
        one_year_layout.setOnClickListener(yearSelectClickListener)
        three_year_layout.setOnClickListener(listener)
        five_year_layout.setOnClickListener(listener)
        ten_year_layout.setOnClickListener(listener)
        fifteen_year_layout.setOnClickListener(listener)
        fifteen_year_layout.setOnClickListener(listener)
    }

    fun setDateAndHistory(data: TalleTraRiverDataForChart) {
        // Converts the stored yyyyMMdd form to yyyy/MM/dd for display.
        date_textView.text = DateTimeDisplayMethod.formatDate(data.date, "yyyyMMdd", "yyyy/MM/dd")

        val historyPotentialReward = data.historyPotentialReward
        // A missing value shows "-" in white.
        if (historyPotentialReward == null) {
            history_textView?.text = "-"
            history_textView?.setTextColor(Color.WHITE)
        } else {
            // Two decimals plus a percent sign, so 12.345 shows as "12.35%" in red and -3.1 as
            // "-3.10%" in green, using the default locale's number format.
            history_textView?.text = String.format("%.2f%%", historyPotentialReward)
            // 負值綠色、正值紅色、零為白色
            when {
                historyPotentialReward < 0f ->
                    history_textView?.setTextColor(ColorCollection.GENERAL_GREEN)
                historyPotentialReward > 0f ->
                    history_textView?.setTextColor(ColorCollection.GENERAL_RED)
                else ->
                    history_textView?.setTextColor(Color.WHITE)
            }
        }

        // The label follows the checkboxes' current state, not the data. Both checked gives a
        // green 60ma part and a white 250ma part, one checked gives only that part, and neither
        // gives an empty label. A null average prints "-", so ma60 = null with only 60ma checked
        // shows "60ma:-".
        ma_textView.text = if (talleTra_60MaCheckBox.isChecked) {
            if (talleTra_250MaCheckBox.isChecked) {
                Html.fromHtml(
                    "<font color=\"#0fa612\">60ma:${data.ma60?.toString() ?: "-"}</font> " +
                        "<font color=\"#ffffff\">250ma:${data.ma250?.toString() ?: "-"}</font>"
                )
            } else {
                Html.fromHtml("<font color=\"#0fa612\">60ma:${data.ma60?.toString() ?: "-"}</font> ")
            }
        } else if (talleTra_250MaCheckBox.isChecked) {
            Html.fromHtml("<font color=\"#ffffff\">250ma:${data.ma250?.toString() ?: "-"}</font>")
        } else {
            ""
        }
    }
}
