/*
 * Click listener that sends any click to the market activity's back handling, so it acts like the
 * system back button rather than simply finishing.
 */
package market;

import android.view.View;

import com.privovio.dalbetix.view.market.MarketActivity;

public final class BackClickListener implements View.OnClickListener {
    public final MarketActivity activity;

    public BackClickListener(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
