package com.privovio.dalbetix.view.notifypage.pricemonitornotify

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notify.pricemonitor.AllMonitorClickListener
import app.notify.pricemonitor.ArrivePriceBindLambda
import app.notify.pricemonitor.PriceMonitorObserver
import app.notify.pricemonitor.TalleTraSettingClickListener
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.monitor.ArrivePriceNotifyRecyclerViewAdapter
import com.privovio.dalbetix.model.monitor.ArrivePriceNotifyViewData
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PriceMonitorFragment : Fragment(R.layout.fragment_price_monitor_notify){

    /**
     * Scoped to the activity through Koin, so this fragment shares one instance, and its
     * notification list, with other fragments of the same activity.
     */
    private val viewModel: PriceMonitorNotifyViewModel by sharedViewModel()

    /**
     * Built once per fragment instance and starts empty, so it is reused if the view is recreated.
     */
    val adapter by lazy {
        ArrivePriceNotifyRecyclerViewAdapter(ArrayList<ArrivePriceNotifyViewData>(), ArrivePriceBindLambda(this@PriceMonitorFragment))
    }

    fun setGoSettingViewVisible(visible: Boolean) {
        // requireView throws if this runs before the view exists or after it is destroyed.
        requireView().findViewById<ConstraintLayout>(R.id.no_price_monitor_setting_constraintLayout).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    fun setNoNotifyViewVisible(visible: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.no_notify_layout).visibility =
            if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.all_monitor_textView).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<TextView>(R.id.all_monitor_textView).setOnClickListener(AllMonitorClickListener(this@PriceMonitorFragment))

        requireView().findViewById<TextView>(R.id.go_setting_btn_textView).setOnClickListener(TalleTraSettingClickListener(this@PriceMonitorFragment))

        requireView().findViewById<RecyclerView>(R.id.monitor_notify_history_recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }

        requireView().findViewById<RecyclerView>(R.id.monitor_notify_history_recyclerView).apply {
            this.adapter = this@PriceMonitorFragment.adapter
        }

        // Bound to the view lifecycle, so the observer is dropped in onDestroyView and a recreated
        // view never gets a second one.
        viewModel.notifyList.observe(this@PriceMonitorFragment.viewLifecycleOwner, PriceMonitorObserver(this@PriceMonitorFragment))

    }

    companion object {

        fun getInstance(): Fragment = PriceMonitorFragment()

    }
}
