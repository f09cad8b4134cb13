/*
 * Updates the price tick header of the horizontal river chart from each polled tick. The tick is
 * converted to top-of-market info. The sale price, its change from the reference price and the
 * quote change are then passed to the cached PriceTickInfoView.
 */
package app.market.riverchart;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.model.marketdata.MarketPriceTopInfo;
import com.privovio.dalbetix.model.marketdata.PollingTickInfo;
import com.privovio.dalbetix.view.PriceTickInfoView;
import com.privovio.dalbetix.view.market.horizontal.MarketHorizontalRiverChartActivity;

public final class HorizontalTickInfoObserver<T> implements Observer<PollingTickInfo> {
    public final MarketHorizontalRiverChartActivity activity;

    public HorizontalTickInfoObserver(MarketHorizontalRiverChartActivity marketHorizontalRiverChartActivity) {
        this.activity = marketHorizontalRiverChartActivity;
    }

    @Override
    public final void onChanged(PollingTickInfo pollingTickInfo) {
        // Example: a sale price of 101.5 and a reference of 100.0 give a change of 1.5. A missing
        // sale price with a reference of 100.0 gives -100.0, while the sale price itself is passed
        // as null. The view comes from the activity's view cache, so its layout must already be
        // inflated.
        MarketPriceTopInfo marketPriceTopInfo = pollingTickInfo.toMarketPriceTopInfo();
        // Price change is the sale price minus the reference price, missing values counting as 0
        ((PriceTickInfoView) this.activity._$_findCachedViewById(R.id.market_priceTickInfoView)).update(new PriceTickInfoView.TickInfo(marketPriceTopInfo.getSalePrice(), (marketPriceTopInfo.getSalePrice() != null ? marketPriceTopInfo.getSalePrice().doubleValue() : 0.0d) - (marketPriceTopInfo.getRefPrice() != null ? marketPriceTopInfo.getRefPrice().doubleValue() : 0.0d), marketPriceTopInfo.getQuoteChange()));
    }
}
