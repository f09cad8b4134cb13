/*
 * Observer that converts each polled tick into top-of-market price info. It hands that info to the
 * market activity's static _access$setPriceInfoOnTop helper to refresh the price shown at the top.
 */
package market;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.model.marketdata.PollingTickInfo;
import com.privovio.dalbetix.view.market.MarketActivity;

public final class PriceInfoObserver<T> implements Observer<PollingTickInfo> {
    public final MarketActivity activity;

    public PriceInfoObserver(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    @Override
    public final void onChanged(PollingTickInfo pollingTickInfo) {
        MarketActivity._access$setPriceInfoOnTop(this.activity, pollingTickInfo.toMarketPriceTopInfo());
    }
}
