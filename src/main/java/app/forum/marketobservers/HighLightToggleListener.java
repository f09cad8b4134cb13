/*
 * Mirrors a checkable button's state onto the K-line chart. Each check change passes the new
 * checked value to changeHighLightViewDisplay on the fragment's commonKChart, which is looked up
 * again on every toggle.
 */
package app.forum.marketobservers;

import android.widget.CompoundButton;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.market.marketfragment.MarketDayKFragment;
import com.privovio.dalbetix.view.moduleview.MarketKLineChart;

public final class HighLightToggleListener implements CompoundButton.OnCheckedChangeListener{
    public final MarketDayKFragment fragment;
    public HighLightToggleListener(MarketDayKFragment fragment){
        this.fragment = fragment;
    }

    @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((MarketKLineChart)fragment._$_findCachedViewById(R.id.commonKChart)).changeHighLightViewDisplay(isChecked);
    }
}
