/*
 * Keeps the monitor price input in step with an observed Double price. A null price clears the
 * field, and any other value is formatted by formatDoubleByValue on the view model's companion and
 * written in.
 */
package app.notify.talletra.listener;

import android.widget.EditText;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingFragment;
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingViewModel;

public final class MonitorPriceTextObserver<T> implements Observer {
    public final TalleTraPriceMonitorSettingFragment fragment;
    public MonitorPriceTextObserver(TalleTraPriceMonitorSettingFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onChanged(Object t) {
        Double price = (Double)t;
        // A null value empties the field instead of being unboxed, which would throw; the view is
        // looked up through requireView on each change.
        if(price == null){
            ((EditText)fragment.requireView().findViewById(R.id.monitor_price_editText)).setText("");
        }else{
            ((EditText)fragment.requireView().findViewById(R.id.monitor_price_editText))
                    .setText(TalleTraPriceMonitorSettingViewModel.Companion.formatDoubleByValue(price.doubleValue()));
        }
    }
}
