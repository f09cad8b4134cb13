/*
 * Shows a stock's base information as two lists: title and content rows, and a price-and-times
 * list that a tab switches between earning and book-ratio data. The activity-shared
 * TalleTraViewModel supplies the current commKey. The fragment's own BaseInfoViewModel exposes
 * base info data, the price-and-times list and errors, each observed by an observer that is handed
 * this fragment. Selecting a tab asks that view model to rebuild the matching list. The init
 * methods turn parsed data into fresh adapters. onResume starts a timed event and onPause ends it,
 * so each visible period is measured once.
 */
package com.privovio.dalbetix.view.stock.tabfragment.baseinfo

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import baseinfo.observer.BaseInfoCommKeyObserver
import baseinfo.observer.BaseInfoDataObserver
import baseinfo.observer.BaseInfoErrorObserver
import baseinfo.observer.PriceAdapterObserver
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.baseinfo.BaseInfoData
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.TimeEventManager
import com.privovio.dalbetix.model.flurryevent.stockpage.StockPageEventEnum
import com.privovio.dalbetix.model.responseData.BaseInfoResponse
import com.privovio.dalbetix.view.stock.TalleTraTimeEventMethod
import com.privovio.dalbetix.view.stock.TalleTraViewModel
import com.google.android.material.tabs.TabLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class BaseInfoFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_base_info, container, false)

    /**
     * Koin scopes this to the host activity, so it is shared with any other fragment that requests
     * it from the same activity.
     */
    private val talleTraViewModel : TalleTraViewModel by sharedViewModel()

    /**
     * Koin scopes this to this fragment alone.
     */
    val baseInfoViewModel : BaseInfoViewModel by viewModel()

    /**
     * Null until initPeOrPbRecyclerView runs, then replaced by a new adapter on every call.
     */
    var priceAndTimeAdapter : PriceAndTimeAdapter? = null

    /**
     * Null until initBaseInfoRecyclerView runs; the scroll button falls back to position 0 while
     * it is null.
     */
    var baseInfoAdapter : BaseInfoAdapter? = null

    override fun onPause() {
        super.onPause()
        // Yields null when the host activity does not implement TalleTraTimeEventMethod, and then
        // no event is ended.
        val talleTraTimeEventMethod = requireActivity().let { it as? TalleTraTimeEventMethod }
        talleTraTimeEventMethod?.timeEventEnum?.let {
            TimeEventManager.instance.endBaseInfoTimeEvent(it)
        }

    }

    /**
     * Logs a page view whose event depends on whether the user is free, then starts the timed
     * event that onPause ends.
     */
    override fun onResume() {
        super.onResume()
        val isFree = User.instance.isFree()
        AnalyticAdapter.logEvent(StockPageEventEnum.BASE_INFO.getEvent(isFree))
        val talleTraTimeEventMethod = requireActivity().let { it as? TalleTraTimeEventMethod }
        talleTraTimeEventMethod?.timeEventEnum?.let {
            TimeEventManager.instance.startBaseInfoTimeEvent(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner so the observer is removed when the view is destroyed and is
        // not added twice when the view is recreated.
        talleTraViewModel.currentCommKey.observe(
            viewLifecycleOwner,
            BaseInfoCommKeyObserver(
                this
            )
        )
        view.findViewById<Button>(R.id.scroll_down_button)?.let {
            it.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    // With no adapter yet, size falls back to 1 and the list scrolls to position
                    // 0. With 12 rows it scrolls to position 11, the last row.
                    val size = baseInfoAdapter?.itemCount ?: 1
                    requireView().findViewById<RecyclerView>(R.id.base_info_recyclerView).scrollToPosition(size  - 1)
                }

            })
        }

        view.findViewById<TabLayout>(R.id.buttons_tabLayout)?.let {
            it.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
                override fun onTabSelected(tabItem: TabLayout.Tab) {
                    val isFree = User.instance.isFree()
                    // Only positions 0 and 1 are handled; any other tab position does nothing.
                    when(tabItem.position) {
                        0 -> {
                            AnalyticAdapter.logEvent(StockPageEventEnum.BASE_INFO_PE.getEvent(isFree))
                            this@BaseInfoFragment.view?.findViewById<TextView>(R.id.price_title_textView)?.let {
                                it.setText(R.string.base_info_pe)
                            }
                            baseInfoViewModel.updateEarningList()
                        }
                        1 -> {
                            AnalyticAdapter.logEvent(StockPageEventEnum.BASE_INFO_PB.getEvent(isFree))
                            this@BaseInfoFragment.view?.findViewById<TextView>(R.id.price_title_textView)?.let {
                                it.setText(R.string.base_info_pb)
                            }
                            baseInfoViewModel.updateBookRatioList()
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

            })
        }

        // These three streams are observed only for the lifetime of the view.
        baseInfoViewModel.baseInfoData.observe(viewLifecycleOwner,
            BaseInfoDataObserver(
                this
            )
        )
        baseInfoViewModel.baseInfoPriceAndTimes.observe(viewLifecycleOwner,PriceAdapterObserver(this))
        baseInfoViewModel.error.observe(viewLifecycleOwner, BaseInfoErrorObserver(this))
    }

    /**
     * Builds a new adapter from the parsed display list on each call. The RecyclerView updates are
     * skipped when the view no longer exists.
     */
    fun initBaseInfoRecyclerView(baseInfoData: BaseInfoData) {
        val bb = BaseInfoResponse.parseToDisplayList(baseInfoData)
        val linearLayoutManager = LinearLayoutManager(context)
        baseInfoAdapter = BaseInfoAdapter(bb)
        view?.findViewById<RecyclerView>(R.id.base_info_recyclerView)?.let {
            it.layoutManager = linearLayoutManager
        }
        view?.findViewById<RecyclerView>(R.id.base_info_recyclerView)?.let {
            it.adapter = baseInfoAdapter
        }
    }

    fun initPeOrPbRecyclerView(baseInfoData: BaseInfoData) {
        Log.d("TEST_BASE_INFO", "$baseInfoData")
        val pe: ArrayList<BaseInfoPriceAndTimes>
        val tabLayout = view?.findViewById<TabLayout>(R.id.buttons_tabLayout)
        val position = tabLayout?.selectedTabPosition
        // A missing tab layout gives a null position, and that or any position other than 1 falls
        // back to the earning list.
        when (position) {
            0 -> pe = BaseInfoResponse.parseToSafePriceToEarningList(baseInfoData)
            1 -> pe = BaseInfoResponse.parseToSafePriceToBookList(baseInfoData)
            else -> pe = BaseInfoResponse.parseToSafePriceToEarningList(baseInfoData)
        }
        val layoutManager = LinearLayoutManager(requireContext())
        view?.findViewById<RecyclerView>(R.id.price_and_time_recyclerVIew)?.let {
            it.layoutManager = layoutManager
        }
        // The layout manager is attached to the RecyclerView before its height is read here.
        priceAndTimeAdapter = PriceAndTimeAdapter(pe,layoutManager.height)
        view?.findViewById<RecyclerView>(R.id.price_and_time_recyclerVIew)?.let {
            it.adapter = priceAndTimeAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = BaseInfoFragment()
    }
}
