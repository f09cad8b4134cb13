/*
 * On click, opens the stock search screen for a result, unless the fragment was opened from EDIT,
 * in which case the click does nothing.
 */
package app.notify.talletra.listener;

import android.view.View;

import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingFragment;

public final class SearchStockClickListener implements View.OnClickListener {
    public final TalleTraPriceMonitorSettingFragment fragment;
    public SearchStockClickListener(TalleTraPriceMonitorSettingFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // edit 之下不需要讓使用者換 stock id
        if(fragment.getFrom() == TalleTraPriceMonitorSettingFragment.From.EDIT) return;
        // The fragment receives the search result in onActivityResult, tagged with request code
        // 100.
        fragment.startActivityForResult(
                fragment.getSearchActivityIntent(),
                100);
    }
}
