/*
 * Sets the comparison direction on the price-monitor setting screen. Selector 0 picks MORE and
 * selector 1 picks LESS on the fragment's view model. After that, the price is reset to its
 * default unless the fragment was opened from EDIT. Any other selector throws a
 * NullPointerException.
 */
package unnamed;

import android.view.View;

import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingFragment;
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingViewModel;

public final class MoreOrLessClickListener implements View.OnClickListener {
    public final Object fragment;
    public final int selector;

    public MoreOrLessClickListener(int i, Object obj) {
        this.selector = i;
        this.fragment = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.selector;
        if (i == 0) {
            TalleTraPriceMonitorSettingViewModel talleTraViewModel = ((TalleTraPriceMonitorSettingFragment) this.fragment).getTalleTraViewModel();
            talleTraViewModel.updateMoreOrLess(TalleTraPriceMonitorSettingViewModel.MoreOrLessButtonSelectedEnum.MORE);
            // The From value is compared by identity with EDIT, so every other value, and null
            // too, takes the reset path. The direction is always updated before this check.
            if (((TalleTraPriceMonitorSettingFragment) this.fragment).getFrom() != TalleTraPriceMonitorSettingFragment.From.EDIT) {
                talleTraViewModel.resetPriceByDefault();
            }
        } else if (i == 1) {
            TalleTraPriceMonitorSettingViewModel talleTraViewModel2 = ((TalleTraPriceMonitorSettingFragment) this.fragment).getTalleTraViewModel();
            talleTraViewModel2.updateMoreOrLess(TalleTraPriceMonitorSettingViewModel.MoreOrLessButtonSelectedEnum.LESS);
            if (((TalleTraPriceMonitorSettingFragment) this.fragment).getFrom() != TalleTraPriceMonitorSettingFragment.From.EDIT) {
                talleTraViewModel2.resetPriceByDefault();
            }
        } else {
            throw null;
        }
    }
}
