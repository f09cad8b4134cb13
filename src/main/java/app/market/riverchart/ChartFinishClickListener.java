/*
 * Click listener that closes the horizontal river chart screen by finishing its activity; the
 * clicked view is not used.
 */
package app.market.riverchart;

import android.view.View;

import com.privovio.dalbetix.view.market.horizontal.MarketHorizontalRiverChartActivity;

public final class ChartFinishClickListener implements View.OnClickListener {
    public final MarketHorizontalRiverChartActivity activity;

    public ChartFinishClickListener(MarketHorizontalRiverChartActivity marketHorizontalRiverChartActivity) {
        this.activity = marketHorizontalRiverChartActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
