/*
 * Turns a moving-average line on or off on the horizontal river chart. Selector 0 handles MA60 and
 * selector 1 handles MA250. Each change goes through four steps in order: save the checked state
 * to shared preferences, show or hide the line on the activity's chart manager, log an open or
 * close event, and ask the view model to re-trigger river data. Any other selector throws a
 * NullPointerException.
 */
package unnamed;

import android.widget.CompoundButton;

import com.privovio.dalbetix.model.flurryevent.FlurryEventManager;
import com.privovio.dalbetix.utils.SharedPreferencesManager;
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity;
import com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverChartManager;

public final class RiverChartMaCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Object activity;
    public final int selector;

    public RiverChartMaCheckListener(int i, Object obj) {
        this.selector = i;
        this.activity = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.selector;
        if (i == 0) {
            // The preference is saved before the chart is touched, so it is stored even while
            // chartManager is still null.
            SharedPreferencesManager.Companion.getInstance().saveIsShow60Ma(z);
            if (z) {
                RiverChartManager riverChartManager = ((TalleTraHorizontalActivity) this.activity).chartManager;
                // While chartManager is null, only the show call is skipped. The event is still
                // logged and the data still re-triggered.
                if (riverChartManager != null) {
                    riverChartManager.showMa(RiverChartManager.MaType.MA60);
                }
                FlurryEventManager.INSTANCE.logOpenRiverChart60MaByClick();
            } else {
                RiverChartManager riverChartManager2 = ((TalleTraHorizontalActivity) this.activity).chartManager;
                if (riverChartManager2 != null) {
                    riverChartManager2.hideMa(RiverChartManager.MaType.MA60);
                }
                FlurryEventManager.INSTANCE.logCloseRiverChart60Ma();
            }
            ((TalleTraHorizontalActivity) this.activity).getTalleTraViewModel().reTriggerRiverData();
        } else if (i == 1) {
            // Same sequence as the MA60 branch, using the MA250 preference, line and events.
            SharedPreferencesManager.Companion.getInstance().saveIsShow250Ma(z);
            if (z) {
                RiverChartManager riverChartManager3 = ((TalleTraHorizontalActivity) this.activity).chartManager;
                if (riverChartManager3 != null) {
                    riverChartManager3.showMa(RiverChartManager.MaType.MA250);
                }
                FlurryEventManager.INSTANCE.logOpenRiverChart250MaByClick();
            } else {
                RiverChartManager riverChartManager4 = ((TalleTraHorizontalActivity) this.activity).chartManager;
                if (riverChartManager4 != null) {
                    riverChartManager4.hideMa(RiverChartManager.MaType.MA250);
                }
                FlurryEventManager.INSTANCE.logCloseRiverChart250Ma();
            }
            ((TalleTraHorizontalActivity) this.activity).getTalleTraViewModel().reTriggerRiverData();
        } else {
            throw null;
        }
    }
}
