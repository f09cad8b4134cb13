/*
 * Serves the lower and upper price buttons on the price-monitor setting fragment. Selector 0 calls
 * updatePriceLower and selector 1 calls updatePriceUpper on its view model. Neither call passes an
 * amount, so the view model works out the new price. Any other selector throws a
 * NullPointerException.
 */
package unnamed;

import android.view.View;

import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingFragment;

public final class TalleTraPriceMonitorClickListener implements View.OnClickListener {
    public final Object fragment;
    public final int selector;

    public TalleTraPriceMonitorClickListener(int i, Object obj) {
        this.selector = i;
        this.fragment = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.selector;
        if (i == 0) {
            ((TalleTraPriceMonitorSettingFragment) this.fragment).getTalleTraViewModel().updatePriceLower();
        } else if (i == 1) {
            ((TalleTraPriceMonitorSettingFragment) this.fragment).getTalleTraViewModel().updatePriceUpper();
        } else {
            throw null;
        }
    }
}
