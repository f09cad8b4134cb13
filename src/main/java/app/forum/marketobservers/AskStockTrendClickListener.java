/*
 * Handles a click by calling addAskStockTrend on the fragment's forum view model. The clicked view
 * is ignored, so any view can share this listener.
 */
package app.forum.marketobservers;

import android.view.View;

import com.privovio.dalbetix.view.market.marketfragment.MarketDiscussFragment;

public final class AskStockTrendClickListener implements View.OnClickListener{
    public final MarketDiscussFragment fragment;
    public AskStockTrendClickListener(MarketDiscussFragment fragment){
        this.fragment = fragment;
    }

    @Override public final void onClick(View v) {
        fragment.getForumViewModel().addAskStockTrend();
    }
}
