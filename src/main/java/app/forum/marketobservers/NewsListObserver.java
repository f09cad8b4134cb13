/*
 * Pushes each observed news list straight into the fragment's newsListAdapter through submitList,
 * passing the list as received with no filtering.
 */
package app.forum.marketobservers;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.view.market.marketfragment.MarketNewsFragment;

import java.util.List;

public final class NewsListObserver<T> implements Observer{
    public final MarketNewsFragment fragment;

    public NewsListObserver(MarketNewsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object t) {
        List data = (List)t;
        fragment.newsListAdapter.submitList(data);
    }
}
