/*
 * Forwards taps on two sort controls of the monitor-setting list to the fragment's view model.
 * Selector 0 updates the stock-name sort status and selector 1 the monitor sort status. The
 * listener keeps no sort state of its own. Any other selector throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.PriceMonitorSettingFragment;

public final class PriceMonitorSettingSortClickListener implements View.OnClickListener {
    public final Object fragment;
    public final int selector;

    public PriceMonitorSettingSortClickListener(int i, Object obj) {
        this.selector = i;
        this.fragment = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.selector;
        if (i == 0) {
            ((PriceMonitorSettingFragment) this.fragment).getViewModel().updateStockNameSortStatus();
        } else if (i == 1) {
            ((PriceMonitorSettingFragment) this.fragment).getViewModel().updateMonitorSortClickStatus();
        } else {
            throw null;
        }
    }
}
