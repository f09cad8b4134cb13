/*
 * Shows a stock's news articles in a RecyclerView, fed by a NewsListViewModel scoped to this
 * fragment and by the activity-shared TalleTraViewModel. In onViewCreated, observers are attached
 * to the shared view model's currentCommKey, to the article list and to the loading and no-news
 * flags. Tapping an article opens it in WebViewActivity and then reports the click back to the
 * news view model. The time spent on the tab is measured from onResume to onPause through
 * TimeEventManager.
 */
package com.privovio.dalbetix.view.stock.tabfragment.stocknews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.TimeEventManager
import com.privovio.dalbetix.view.WebViewActivity
import com.privovio.dalbetix.view.stock.TalleTraTimeEventMethod
import com.privovio.dalbetix.view.stock.TalleTraViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import ui.app.talk.view.stock.tabs.news.ArticleListObserver
import ui.app.talk.view.stock.tabs.news.CurrentCommKeyObserver
import unnamed.StockNewsVisibilityObserver

class StockNewsFragment : Fragment() {

    /**
     * Lazy without locking, because it is only read on the main thread from lifecycle callbacks;
     * getViewModel gives an instance owned by this fragment.
     */
    private val newsListViewModel: NewsListViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<NewsListViewModel>()
    }
    /**
     * getSharedViewModel returns the activity's instance, so this tab sees the same currentCommKey
     * as the other stock tabs.
     */
    private val talleTraViewModel: TalleTraViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<TalleTraViewModel>()
    }

    /**
     * Built once per fragment instance and kept across view recreation; the click callback reads
     * the fragment's context at click time.
     */
    private val newsListAdapter = NewsListAdapter(
        object : ClickNewsAction {
            override fun dealWithClick(newsInfo: NewsInfo) {
                // A click that arrives while the fragment is detached has a null context and is
                // ignored entirely, so it is not recorded as clicked either.
                context?.let { context ->
                    startActivity(
                        WebViewActivity.createIntent(
                            context,
                            newsInfo.url,
                            "個股新聞"
                        )
                    )
                    // Runs only after the launch has been requested, so a click is recorded only
                    // when an activity was actually started.
                    newsListViewModel.setNewsClicked(newsInfo)
                }
            }
        }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stock_news, container, false)
    }
    companion object {
        fun newInstance(): Fragment {
            return StockNewsFragment()
        }
    }

    /**
     * Timing runs from resume to pause; a host without TalleTraTimeEventMethod, or with a null
     * enum, gets no news timing.
     */
    override fun onPause() {
        (requireActivity() as? TalleTraTimeEventMethod)?.timeEventEnum?.let { newTimeEventFrom ->
            TimeEventManager.instance.endNewsTimeEvent(newTimeEventFrom)
        }
        super.onPause()
    }

    /**
     * Starts the timing that onPause ends; the two callbacks resolve the host enum the same way,
     * so the start and end calls stay paired.
     */
    override fun onResume() {
        (requireActivity() as? TalleTraTimeEventMethod)?.timeEventEnum?.let { newTimeEventFrom ->
            TimeEventManager.instance.startNewsTimeEvent(newTimeEventFrom)
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding to viewLifecycleOwner drops the observers when the view is destroyed, so a
        // recreated view does not collect duplicate observers.
        talleTraViewModel.currentCommKey.observe(viewLifecycleOwner, CurrentCommKeyObserver(this))

        newsListViewModel.articleList.observe(viewLifecycleOwner, ArticleListObserver(this))

        // The same RecyclerView is looked up twice: once for the layout manager and once for the
        // adapter.
        val linearLayoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_view_news_list).layoutManager =
            linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view_news_list).adapter =
            newsListAdapter

        newsListViewModel.apply {
            // The integer tells StockNewsVisibilityObserver which flag it is observing: 0 for
            // isLoading and 1 for isNoNews.
            isLoading.observe(viewLifecycleOwner, StockNewsVisibilityObserver(0, this@StockNewsFragment))
            isNoNews.observe(viewLifecycleOwner, StockNewsVisibilityObserver(1, this@StockNewsFragment))
        }
    }

}
