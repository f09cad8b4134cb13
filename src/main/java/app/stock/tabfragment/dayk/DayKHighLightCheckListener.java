/*
 * Shows or hides the day-K chart's highlight view to follow a compound button's checked state.
 */
package app.stock.tabfragment.dayk;

import android.widget.CompoundButton;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.moduleview.TalleTraKLineChart;
import com.privovio.dalbetix.view.stock.tabfragment.dayk.TalleTraDayKFragment;

public final class DayKHighLightCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final TalleTraDayKFragment fragment;

    public DayKHighLightCheckListener(TalleTraDayKFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        TalleTraKLineChart kLineChart = (TalleTraKLineChart) this.fragment._$_findCachedViewById(R.id.talleTra_commonKChart);
        if (null != kLineChart) {
            // The new checked state is passed straight through; if the chart view is not found,
            // the change is ignored.
            kLineChart.changeHighLightViewDisplay(b);
        }
    }
}
