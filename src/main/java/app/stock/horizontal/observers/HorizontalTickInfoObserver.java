package app.stock.horizontal.observers;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.model.stockdata.TalleTraTopInfoData;
import com.privovio.dalbetix.view.PriceTickInfoView;
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity;

public final class HorizontalTickInfoObserver<T> implements Observer {
    public final TalleTraHorizontalActivity activity;

    public HorizontalTickInfoObserver(TalleTraHorizontalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        // The value must be a TalleTraTopInfoData. Close price, price change and quote change are
        // passed to TickInfo in that constructor order.
        TalleTraTopInfoData topinfoData = (TalleTraTopInfoData) o;
        // The view lookup that follows assumes the layout contains unit_stock_priceTickInfoView.
        PriceTickInfoView.TickInfo tickInfo = new PriceTickInfoView.TickInfo(topinfoData.getClosePrice(), topinfoData.getPriceChange(), topinfoData.getQuoteChange());
        ((PriceTickInfoView) this.activity._$_findCachedViewById(R.id.unit_stock_priceTickInfoView)).update(tickInfo);
    }
}
