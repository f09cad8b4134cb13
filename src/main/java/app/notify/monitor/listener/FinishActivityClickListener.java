/*
 * Click handler that finishes the EditMonitorConditionActivity it was built with, whichever view
 * was clicked, so many views can share one instance.
 */
package app.notify.monitor.listener;

import android.view.View;

import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.EditMonitorConditionActivity;

public final class FinishActivityClickListener implements View.OnClickListener {
    public final EditMonitorConditionActivity activity;
    public FinishActivityClickListener(EditMonitorConditionActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
