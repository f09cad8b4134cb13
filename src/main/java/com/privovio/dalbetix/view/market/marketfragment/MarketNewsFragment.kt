/*
 * Shows the market news list: the view model's articleList feeds a NewsListAdapter, and tapping an
 * item opens its URL in WebViewActivity and then marks it clicked. onViewCreated observes the
 * list, requests data with getDisplayData, and binds the list to the adapter. Two
 * MarketNewsVisibilityObserver instances, told apart only by their first argument, follow
 * isLoading and isNoNews.
 */
package com.privovio.dalbetix.view.market.marketfragment

import app.forum.marketobservers.NewsListObserver
import unnamed.MarketNewsVisibilityObserver
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.WebViewActivity
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.ClickNewsAction
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.NewsInfo
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.NewsListAdapter
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.NewsListViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MarketNewsFragment : MarketBaseFragment() {

    /**
     * Resolved through Koin on first access and reused; NONE mode does no locking.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<NewsListViewModel>() }
    @JvmField
    val newsListAdapter =
        NewsListAdapter(object : ClickNewsAction {
            override fun dealWithClick(newsInfo: NewsInfo) {
                // With no attached context the tap is dropped: the page does not open and the item
                // is not marked clicked.
                context?.let {
                    startActivity(
                        WebViewActivity.createIntent(
                            it,
                            newsInfo.url,
                            getString(R.string.market_news)
                        )
                    )
                    getNewsListViewModel().setNewsClicked(newsInfo)
                }
            }
        })

    /**
     *  建立 MarketNewsFragment 實體
     * @return Fragment
     */
    companion object {
        fun getInstance(): Fragment {
            return MarketNewsFragment()
        }
    }

//-------------------------------------------------------------------------------------------------------------- 生命週期
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stock_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and resume for
        // the next view.
        getNewsListViewModel().articleList.observe(viewLifecycleOwner, NewsListObserver<Any>(this))

        getNewsListViewModel().getDisplayData("TWA00")
        val manager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_view_news_list).apply {
            layoutManager = manager
            adapter = newsListAdapter
        }

        with(getNewsListViewModel()) {
            isLoading.observe(viewLifecycleOwner, MarketNewsVisibilityObserver(0, this@MarketNewsFragment))
            isNoNews.observe(viewLifecycleOwner,MarketNewsVisibilityObserver(1, this@MarketNewsFragment))
        }
    }
    //----------------------------------------------------------------

    override fun onDestroyView() {
        super.onDestroyView()

    }
    //--------------------------------------------------------------------------------------------------------------

    fun getNewsListViewModel(): NewsListViewModel = viewModel

}
