/*
 * Shows the list of all price monitor conditions and lets the user sort it, open the unit stock
 * setting page, and edit or delete rows through a popup. Data flows from the shared
 * AllPriceMonitorViewModel through LiveData observers into the adapter, and the list is reloaded
 * on each resume and after a successful delete. The add button can be dragged: while it moves the
 * host pager's swiping is turned off, on release it snaps to a side, and a release within 5 px of
 * the press counts as a tap. The host activity must implement ViewPagerControlAction, or the casts
 * to it throw ClassCastException.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notify.monitor.listener.AppModuleDefinitions
import app.notify.monitor.listener.DeleteConditionClickListener
import app.notify.monitor.listener.DismissDialogListener
import app.notify.monitor.listener.MonitorItemBinder
import com.privovio.dalbetix.R
import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData
import com.privovio.dalbetix.view.notifypage.pricemonitor.PriceMonitorActivity
import com.privovio.dalbetix.view.notifypage.pricemonitor.ViewPagerControlAction
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import unnamed.PriceMonitorItemClickListener
import kotlin.math.abs

class PriceMonitorSettingFragment : Fragment(R.layout.fragment_price_monitor_setting) {
    /**
     * Koin's getSharedViewModel resolves the instance from the host activity, so the list, sort
     * and limit state is shared with the activity rather than owned by this fragment.
     */
    val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<AllPriceMonitorViewModel>()
    }

    /**
     * Being a fragment property, the adapter outlives a destroyed view, and onViewCreated
     * reattaches the same instance to the new RecyclerView.
     */
    val adapter by lazy {
        val monitorConditionList = arrayListOf<MonitorConditionViewData>()
        // Starts empty; the list observer fills it, and each bound row is drawn by MonitorItemBinder.
        PriceMonitorRecyclerViewAdapter(monitorConditionList, MonitorItemBinder(AppModuleDefinitions(this)))
    }
    /**
     * Inflated with a null parent so the content keeps its own WRAP_CONTENT size, and created once
     * and reused for every row.
     */
    val popupWindow by lazy {
        val contentView =
            LayoutInflater.from(context)
                .inflate(R.layout.monitor_edit_or_delete_popoup_window, null, false)
        PopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT).apply {
            isTouchable = true
            isOutsideTouchable = true
        }
    }


    override fun onPause() {
        super.onPause()
        // Reading the lazy property here creates the popup on the first pause, even if it was
        // never shown.
        popupWindow.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume brings in conditions added or changed on other pages.
        viewModel.updateMonitorConditionList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.monitor_condition_recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = this@PriceMonitorSettingFragment.adapter
        }

        val addFloatingActionButton =
            requireView().findViewById<FloatingActionButton>(R.id.add_floatingActionButton)
        addFloatingActionButton.setOnTouchListener(object : View.OnTouchListener {
            // startX/startY hold the offset from the finger to the view's position at press time,
            // so the grab point stays under the finger: view.x 800 and rawX 850 give startX -50,
            // and a finger at 600 then puts view.x at 550.
            var startX: Float = 0F
            var startY: Float = 0F
            var lastAction = 0

            // The raw press point is kept only to measure total travel when the finger lifts.
            var startRawX = 0F
            var startRawY = 0F

            init {
                // measure so that the measured sizes are available while dragging
                requireView().findViewById<RecyclerView>(R.id.monitor_condition_recyclerView)
                    .measure(View.MeasureSpec.makeMeasureSpec(0, 0),
                        View.MeasureSpec.makeMeasureSpec(0, 0))
                requireView().findViewById<FloatingActionButton>(R.id.add_floatingActionButton)
                    .measure(View.MeasureSpec.makeMeasureSpec(0, 0),
                        View.MeasureSpec.makeMeasureSpec(0, 0))
            }

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                v?.performClick()
                v?.let { view ->
                    event?.let {
                        when (event.actionMasked) {
                            MotionEvent.ACTION_DOWN -> {
                                (requireActivity() as ViewPagerControlAction).setCanScroll(false)
                                startX = view.x - event.rawX
                                startY = view.y - event.rawY
                                startRawX = event.rawX
                                startRawY = event.rawY
                                lastAction = MotionEvent.ACTION_DOWN
                            }
                            MotionEvent.ACTION_MOVE -> {
                                (requireActivity() as ViewPagerControlAction).setCanScroll(false)
                                view.x = event.rawX + startX
                                view.y = event.rawY + startY
                                lastAction = MotionEvent.ACTION_MOVE
                            }
                            // A cancelled gesture restores pager swiping but skips snapping, so
                            // the button stays where the drag left it.
                            MotionEvent.ACTION_CANCEL -> {
                                (requireActivity() as ViewPagerControlAction).setCanScroll(true)
                            }
                            MotionEvent.ACTION_UP -> {
                                (requireActivity() as ViewPagerControlAction).setCanScroll(true)
                                // x y coordinate
                                val pointX =
                                    view.x + requireView().findViewById<FloatingActionButton>(R.id.add_floatingActionButton).measuredWidth / 2
                                val pointY =
                                    view.y + requireView().findViewById<FloatingActionButton>(R.id.add_floatingActionButton).measuredHeight / 2

                                // snap to the nearer side
                                if (pointX > requireView().findViewById<RecyclerView>(R.id.monitor_condition_recyclerView).measuredWidth / 2) {
                                    // On the right, the button's left edge goes 100 px inside the
                                    // list's right edge: a 1080 px list and a 168 px button give x
                                    // = 812.
                                    view.x =
                                        (requireView().findViewById<RecyclerView>(R.id.monitor_condition_recyclerView).measuredWidth - requireView().findViewById<FloatingActionButton>(
                                            R.id.add_floatingActionButton
                                        ).measuredWidth - 100).toFloat()
                                } else {
                                    view.x = 100F
                                }
                                // keep the button inside the list vertically
                                if (pointY > requireView().findViewById<RecyclerView>(R.id.monitor_condition_recyclerView).measuredHeight - requireView().findViewById<FloatingActionButton>(
                                        R.id.add_floatingActionButton
                                    ).measuredHeight - 50) {
                                    // The lowest allowed top is list height minus button height
                                    // minus 50: with 1500 and 168 that is 1282, so a centre at
                                    // 1400 moves the top to 1282, a centre at 80 moves it to 50,
                                    // and centres in between leave y unchanged.
                                    view.y =
                                        (requireView().findViewById<RecyclerView>(R.id.monitor_condition_recyclerView).measuredHeight
                                            - requireView().findViewById<FloatingActionButton>(R.id.add_floatingActionButton).measuredHeight
                                            - 50).toFloat()
                                } else if (pointY < 100) {
                                    view.y = 50F
                                }

                                // barely moved: treat as a click
                                if (abs(event.rawX - startRawX) < 5 && abs(event.rawY - startRawY) < 5) {
                                    (requireActivity() as ViewPagerControlAction).switchToPage(
                                        PriceMonitorActivity.PriceMonitorPageEnum.UNIT_STOCK_SETTING
                                    )
                                    // The tap case returns false after switching pages, while the
                                    // other handled events fall through to return true.
                                    return false
                                }
                            }
                        }
                        // Every non-null event is consumed here, including action types the when
                        // block does not handle.
                        return true
                    }
                }

                // Reached only when the view or the event is null.
                return false
            }
        })

        // The empty-state button leads to the same page as tapping the add button.
        requireView().findViewById<TextView>(R.id.go_to_unit_stock_setting_btn_textView)
            .setOnClickListener {
                (requireActivity() as ViewPagerControlAction).switchToPage(
                    PriceMonitorActivity.PriceMonitorPageEnum.UNIT_STOCK_SETTING
                )
            }

        viewModel.monitorConditionList.observe(viewLifecycleOwner) { list ->
            setNoMonitorButtonVisible(list.isEmpty())
            adapter.updateData(list)
        }
        // Each sort status carries a drawable id that is shown to the right of its column header.
        viewModel.stockNameSortStatus.observe(viewLifecycleOwner) { drawableRes ->
            setDrawableBesideRight(
                requireView().findViewById(R.id.stock_name_title_textView),
                drawableRes.resId
            )
        }
        viewModel.monitorSortStatus.observe(viewLifecycleOwner) { drawableRes ->
            setDrawableBesideRight(
                requireView().findViewById(R.id.monitor_status_textView),
                drawableRes.resId
            )
        }
        // Only a true result triggers a reload, and a false one is ignored.
        viewModel.deleteSuccess.observe(viewLifecycleOwner) { isSuccess ->
            if (isSuccess) {
                viewModel.updateMonitorConditionList()
            }
        }

        // The taps only change view-model state, and the new sort arrow and order come back
        // through the observers above.
        requireView().findViewById<TextView>(R.id.stock_name_title_textView)
            .setOnClickListener { viewModel.updateStockNameSortStatus() }
        requireView().findViewById<TextView>(R.id.monitor_status_textView)
            .setOnClickListener { viewModel.updateMonitorSortClickStatus() }

        viewModel.monitorLimitWarnEnum.observe(viewLifecycleOwner) { limit ->
            when (limit) {
                // Only the FREE limit shows a warning, whose single button just closes the dialog.
                TalleTraPriceMonitorSettingViewModel.AuthorAndMonitorLimitEnum.FREE ->
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.free_monitor_limit_warn)
                        .setPositiveButton(R.string.confirm, null)
                        .show()
                else -> Unit
            }
        }
    }

    fun setDrawableBesideRight(view: TextView, drawableRes: Int) {
        // Puts the drawable in the right slot and clears the other three, since a resource id of 0
        // means no drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
    }

    fun setNoMonitorButtonVisible(isVisible: Boolean) {
        // The empty-state button and the add button are always set to opposite visibilities, so
        // exactly one of them is shown.
        requireView().findViewById<ConstraintLayout>(R.id.go_to_unit_stock_setting_constraintLayout)
            .visibility = if (isVisible) View.VISIBLE else View.GONE
        requireView().findViewById<FloatingActionButton>(R.id.add_floatingActionButton)
            .visibility = if (!isVisible) View.VISIBLE else View.GONE
    }

    fun showDeleteDialog(data: MonitorConditionViewData) {
        AlertDialog.Builder(requireContext())
            .setPositiveButton(R.string.confirm, DeleteConditionClickListener(this, data))
            .setNegativeButton(R.string.cancel, DismissDialogListener.INSTANCE)
            .setTitle(getString(R.string.are_you_shore))
            .show()
    }

    fun showPopupWindow(anchor: View, data: MonitorConditionViewData) {
        // Measuring first makes measuredWidth available for the negative x offset below.
        popupWindow.contentView.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
            View.MeasureSpec.makeMeasureSpec(0, 0))
        // The listeners are replaced on every call, so the reused popup always acts on the row it
        // was last opened for, with 0 passed for edit and 1 for delete.
        popupWindow.contentView.findViewById<TextView>(R.id.edit_textView)
            .setOnClickListener(PriceMonitorItemClickListener(0, this, data))
        popupWindow.contentView.findViewById<TextView>(R.id.delete_textView)
            .setOnClickListener(PriceMonitorItemClickListener(1, this, data))
        // open to the left of the anchor
        popupWindow.showAsDropDown(anchor, -popupWindow.contentView.measuredWidth, 0)
    }

    companion object {
        /**
         * Each call returns a new fragment with no arguments.
         */
        fun getInstance(): Fragment = PriceMonitorSettingFragment()
    }
}
