package ui.app.talk.view.stock.tabs.news

import androidx.lifecycle.Observer
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.NewsListViewModel
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.StockNewsFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Each stock shown on the stock page loads that stock's news into the fragment's news model.
 */
class CurrentCommKeyObserver(private val fragment: StockNewsFragment) : Observer<String> {
    override fun onChanged(commKey: String) {
        fragment.getViewModel<NewsListViewModel>().getDisplayData(commKey)
    }
}
