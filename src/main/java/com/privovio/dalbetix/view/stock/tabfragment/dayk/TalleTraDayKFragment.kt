/*
 * Hosts the day K-line chart page of a stock screen and binds it to two view models: one shared
 * with the activity and one scoped to this fragment. Once the view exists, observers on both view
 * models receive this fragment so they can react to a commodity key change, new chart data, tick
 * info and network errors. The public init methods wire the info bar, highlight callbacks and MA
 * check boxes, and must run after the view is inflated because they touch synthetic view
 * references. onResume and onPause bracket a timed analytics event and the view model's job.
 */
package com.privovio.dalbetix.view.stock.tabfragment.dayk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.stock.tabfragment.dayk.DayKDataObserver
import app.stock.tabfragment.dayk.DayKResetObserver
import app.stock.tabfragment.dayk.DayKTickObserver
import app.stock.tabfragment.dayk.HighLightSwitchUpdater as HighLightLongPressedAction
import app.stock.tabfragment.dayk.DayKLineInfoUpdater as HighLightPositionChangeAction
import app.stock.tabfragment.dayk.DayKHighLightCheckListener as HighLightSwitchCheckedListener
import app.stock.tabfragment.dayk.NetworkErrorObserver
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.customview.ControlScrollViewPager
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.TimeEventManager
import com.privovio.dalbetix.model.flurryevent.stockpage.StockPageEventEnum
import com.privovio.dalbetix.view.stock.TalleTraDayKViewModel
import com.privovio.dalbetix.view.stock.TalleTraTimeEventMethod
import com.privovio.dalbetix.view.stock.TalleTraViewModel
import kotlinx.android.synthetic.main.fragment_day_k.*
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import unnamed.TalleTraDayKMaCheckListener as MaCheckedChangeListener
import unnamed.KChartMaObserver as MaCheckedObserver

class TalleTraDayKFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            // Creates the fragment with no arguments bundle, because nothing here reads arguments.
            return TalleTraDayKFragment()
        }
    }

    /**
     * Koin's shared view model is scoped to the host activity, so other fragments of the same
     * activity see the same commodity key and tick data. NONE skips synchronization, which is fine
     * while access stays on the main thread.
     */
    private val talleTraViewModel: Lazy<TalleTraViewModel> =
        lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<TalleTraViewModel>() }

    /**
     * The JvmName rename keeps this getter from clashing on the JVM with getDayKViewModel(), which
     * has the same name and no parameters.
     */
    @get:JvmName("getDayKViewModelLazy")
    val dayKViewModel: Lazy<TalleTraDayKViewModel> =
        lazy(LazyThreadSafetyMode.NONE) { getViewModel<TalleTraDayKViewModel>() }

    /**
     * Stays null unless the fragment is inflated directly inside a ControlScrollViewPager.
     */
    var mParentViewPager: ControlScrollViewPager? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (container is ControlScrollViewPager) {
            mParentViewPager = container
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_day_k, container, false)
    }

    override fun onPause() {
        super.onPause()

        // Ends the time event only when the activity implements TalleTraTimeEventMethod and has a
        // timeEventEnum, mirroring the start in onResume.
        with(requireActivity()) {
            (this as? TalleTraTimeEventMethod)?.timeEventEnum?.apply {
                TimeEventManager.instance.endDayKTimeEvent(this)
            }
        }
        // Stops the view model's running work, so loading does not continue while the page is not
        // visible.
        dayKViewModel.value.cancelJob()
    }

    override fun onResume() {
        super.onResume()
        val userFreeVersion = User.instance.isFree()
        // The logged event differs between free and paid users.
        val event = StockPageEventEnum.DAY_K.getEvent(userFreeVersion)
        AnalyticAdapter.logEvent(event)

        with(requireActivity()) {
            (this as? TalleTraTimeEventMethod)?.timeEventEnum?.apply {
                TimeEventManager.instance.startDayKTimeEvent(this)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every observer is tied to viewLifecycleOwner, so it is removed when the view is
        // destroyed and is not attached twice after a view is recreated.
        talleTraViewModel.value.currentCommKey.observe(
            viewLifecycleOwner,
            DayKResetObserver<Any>(this@TalleTraDayKFragment)
        )
        dayKViewModel.value.chartDataList.observe(
            viewLifecycleOwner,
            DayKDataObserver<Any>(this@TalleTraDayKFragment)
        )
        talleTraViewModel.value.tickInfo.observe(
            viewLifecycleOwner,
            DayKTickObserver(this@TalleTraDayKFragment)
        )
        dayKViewModel.value.error.observe(
            viewLifecycleOwner,
            NetworkErrorObserver(this@TalleTraDayKFragment)
        )
    }

    // Shows the latest K-line data and moving averages in the info bar
    fun initData() {
        unit_stock_KLineInfoBar.setDataAndPriceInfo(talleTra_commonKChart.getLastKLineData())
        unit_stock_KLineInfoBar.updateShortMaData(talleTra_commonKChart.getLastShortMa())
        unit_stock_KLineInfoBar.updateLongMaData(talleTra_commonKChart.getLastLongMa())
        talleTra_commonKChart.apply {
            // The volume text is set only when a last K-line exists; the info bar calls above
            // receive the values even when they are null.
            getLastKLineData()?.let { setLastVolumeTextView(it) }
        }
    }

    // Wires the chart highlight callbacks and binds the parent pager to the chart
    fun initHighLightView(viewPager: ControlScrollViewPager?) {
        talleTra_commonKChart?.setOnHighLightPositionChangeAction(HighLightPositionChangeAction(this))
        talleTra_highLightViewSwitch?.setOnCheckedChangeListener(HighLightSwitchCheckedListener(this))
        talleTra_commonKChart?.initHighLightViewLongPressed(HighLightLongPressedAction(this))
        // A null pager skips the binding, so the chart works without a parent pager.
        viewPager?.let { talleTra_commonKChart.bindViewPager(it) }
    }

    // Resets both MA check boxes and observes their checked state
    fun initMaCheckBox() {
        getDayKViewModel().updateShortMaIsChecked(false)
        getDayKViewModel().updateLongMaIsChecked(false)
        // The boxes are cleared before the listeners below are attached, so this reset is not
        // reported to them.
        talleTra_shortMaCheckBox.isChecked = false
        talleTra_longMaCheckBox.isChecked = false
        // The first argument selects the average: 0 for the short MA and 1 for the long MA, both
        // here and in the observers below.
        talleTra_shortMaCheckBox.setOnCheckedChangeListener(MaCheckedChangeListener(0, this))
        talleTra_longMaCheckBox.setOnCheckedChangeListener(MaCheckedChangeListener(1, this))
        getDayKViewModel().shortMaIsChecked.observe(viewLifecycleOwner, MaCheckedObserver(0, this))
        getDayKViewModel().longMaIsChecked.observe(viewLifecycleOwner, MaCheckedObserver(1, this))
    }

    fun getDayKViewModel(): TalleTraDayKViewModel {
        return dayKViewModel.value
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
