/*
 * Pushes each changed news list into the adapter of the fragment's news RecyclerView.
 */
package ui.app.talk.view.stock.tabs.news

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.NewsInfo
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.NewsListAdapter
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.StockNewsFragment

/**
 * Hands each news list to the list's adapter, as the market news page does.
 */
class ArticleListObserver(private val fragment: StockNewsFragment) : Observer<List<NewsInfo>> {
    override fun onChanged(news: List<NewsInfo>) {
        // A list that arrives when the fragment has no view is dropped. So is one whose adapter is
        // not a NewsListAdapter.
        val list = fragment.view?.findViewById<RecyclerView>(R.id.recycler_view_news_list) ?: return
        (list.adapter as? NewsListAdapter)?.submitList(news)
    }
}
