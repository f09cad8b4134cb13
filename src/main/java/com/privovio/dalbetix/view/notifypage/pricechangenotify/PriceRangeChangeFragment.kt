/*
 * Shows the price-range notification history in a vertical list. The fragment asks its
 * Koin-injected view model for the history, observes the resulting list with
 * PriceRangeListObserver, and wires taps through PriceRangeItemClickAction.
 */
package com.privovio.dalbetix.view.notifypage.pricechangenotify

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.R
import notify.pricerange.PriceRangeItemClickAction
import notify.pricerange.PriceRangeListObserver
import org.koin.androidx.viewmodel.ext.android.viewModel

class PriceRangeChangeFragment : Fragment(R.layout.activity_price_range_change_notify){

    val notifyViewModel: PriceRangeChangeNotifyViewModel by viewModel()
    lateinit var recyclerViewAdapter : NotifyHistoryRecyclerViewAdapter


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        notifyViewModel.getNotifyHistory()
        // Observing with viewLifecycleOwner delivers values only once the view is started, which
        // is after this method returns, so the lateinit adapter below is assigned before any
        // delivery.
        notifyViewModel.notifyHistoryList.observe(viewLifecycleOwner, PriceRangeListObserver(this))
        val linearLayoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.notifyHistoryRecyclerView).layoutManager = linearLayoutManager
        recyclerViewAdapter = NotifyHistoryRecyclerViewAdapter(mutableListOf(), PriceRangeItemClickAction(this))
        requireView().findViewById<RecyclerView>(R.id.notifyHistoryRecyclerView).adapter = recyclerViewAdapter
    }






    companion object{
        /**
         * Returns a new fragment on each call.
         */
        fun getInstance(): Fragment {
            return PriceRangeChangeFragment()
        }
    }




}
