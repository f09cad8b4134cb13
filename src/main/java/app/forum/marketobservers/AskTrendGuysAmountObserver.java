/*
 * On every change of the observed Boolean, calls updateAskStockTrendGuysAmount on the fragment's
 * forum view model, and does the same whether the value is true or false.
 */
package app.forum.marketobservers;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.view.market.marketfragment.MarketDiscussFragment;

public final class AskTrendGuysAmountObserver<T> implements Observer{
    public final MarketDiscussFragment fragment;
    public AskTrendGuysAmountObserver(MarketDiscussFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object t) {
        Boolean load = (Boolean)t;
        fragment.getForumViewModel().updateAskStockTrendGuysAmount();
    }
}
