/*
 * Passes a checkbox's new state straight to the fragment's day-K view model. Selector 0 updates
 * the short Ma flag and selector 1 the long Ma flag. The CompoundButton argument is not used, and
 * any other selector throws a NullPointerException.
 */
package unnamed;

import android.widget.CompoundButton;

import com.privovio.dalbetix.view.market.marketfragment.MarketDayKFragment;

public final class MarketDayKMaCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Object fragment;
    public final int selector;

    public MarketDayKMaCheckListener(int i, Object obj) {
        this.selector = i;
        this.fragment = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.selector;
        if (i == 0) {
            ((MarketDayKFragment) this.fragment).getDayKViewModel().updateShortMaIsChecked(z);
        } else if (i == 1) {
            ((MarketDayKFragment) this.fragment).getDayKViewModel().updateLongMaIsChecked(z);
        } else {
            throw null;
        }
    }
}
