/*
 * Resets the day-K screen on each observed string: clears the view model's tick info, calls
 * cancelAllChart on the chart, then passes a non-null string to updateKLineData.
 */
package app.stock.tabfragment.dayk;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.moduleview.TalleTraKLineChart;
import com.privovio.dalbetix.view.stock.TalleTraDayKViewModel;
import com.privovio.dalbetix.view.stock.tabfragment.dayk.TalleTraDayKFragment;

public final class DayKResetObserver<T> implements Observer {

    public final TalleTraDayKFragment fragment;

    public DayKResetObserver(TalleTraDayKFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        String reset = (String) o;
        this.fragment.getDayKViewModel().resetTickInfo();
        ((TalleTraKLineChart) this.fragment._$_findCachedViewById(R.id.talleTra_commonKChart)).cancelAllChart();
        // The tick-info reset and the chart cancel happen even for null; only the updateKLineData
        // call is skipped.
        TalleTraDayKViewModel viewModel = this.fragment.getDayKViewModel();
        if (null != reset) {
            viewModel.updateKLineData(reset);
        }
    }
}
