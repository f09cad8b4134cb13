/*
 * Serves two buttons of the price-monitor activity, going through the activity's static accessors.
 * Selector 0 shows the activity's dialog when the setting view model holds a stock name pair, and
 * otherwise finishes the activity. Selector 1 opens the setting screen. Any other selector throws
 * a NullPointerException.
 */
package unnamed;

import android.view.View;

import com.privovio.dalbetix.view.notifypage.pricemonitor.PriceMonitorActivity;

public final class PriceMonitorActivityClickListener implements View.OnClickListener {
    public final Object activity;
    public final int selector;

    public PriceMonitorActivityClickListener(int i, Object obj) {
        this.selector = i;
        this.activity = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.selector;
        if (i == 0) {
            // Only a null pair closes the activity at once. With a pair present, the dialog is
            // shown and the activity stays open.
            if (PriceMonitorActivity._access$getMonitorSettingViewModel$p((PriceMonitorActivity) this.activity).getStockNamePair() != null) {
                PriceMonitorActivity._access$getDialog$p((PriceMonitorActivity) this.activity).show();
            } else {
                ((PriceMonitorActivity) this.activity).finish();
            }
        } else if (i == 1) {
            PriceMonitorActivity._access$goToSetting((PriceMonitorActivity) this.activity);
        } else {
            throw null;
        }
    }
}
