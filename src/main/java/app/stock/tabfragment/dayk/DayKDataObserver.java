/*
 * Fills the day-K chart from an observed DayKData: its list is bound first, then the K and volume
 * charts are displayed and today's tick info is passed in, after which the fragment initialises
 * its highlight view, MA checkboxes and data.
 */
package app.stock.tabfragment.dayk;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.moduleview.TalleTraKLineChart;
import com.privovio.dalbetix.view.stock.TalleTraDayKViewModel;
import com.privovio.dalbetix.view.stock.tabfragment.dayk.TalleTraDayKFragment;

public final class DayKDataObserver<T> implements Observer {
    public final TalleTraDayKFragment fragment;

    public DayKDataObserver(TalleTraDayKFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        // The value must be a DayKData; the chart is looked up by id again for each call.
        TalleTraDayKViewModel.DayKData dayKData = (TalleTraDayKViewModel.DayKData) o;
        ((TalleTraKLineChart) this.fragment._$_findCachedViewById(R.id.talleTra_commonKChart)).bindData(dayKData.getList(), true);
        ((TalleTraKLineChart) this.fragment._$_findCachedViewById(R.id.talleTra_commonKChart)).displayKChart();
        ((TalleTraKLineChart) this.fragment._$_findCachedViewById(R.id.talleTra_commonKChart)).displayVolumeChart();
        ((TalleTraKLineChart) this.fragment._$_findCachedViewById(R.id.talleTra_commonKChart)).onReceiveTodayData(dayKData.getTickInfo());
        // These initialisation steps run on every emission, not only the first, and always after
        // the chart holds the new data.
        this.fragment.initHighLightView(this.fragment.getMParentViewPager());
        this.fragment.initMaCheckBox();
        this.fragment.initData();
    }
}
