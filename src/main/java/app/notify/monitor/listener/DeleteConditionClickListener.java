/*
 * Confirms deletion of one price-monitor condition from a dialog button. It deletes the condition
 * by id through the fragment's view model and records the delete click with FlurryEventManager. It
 * then closes the fragment's popup window and finally the dialog.
 */
package app.notify.monitor.listener;

import android.content.DialogInterface;

import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData;
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager;
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.PriceMonitorSettingFragment;

public final class DeleteConditionClickListener implements DialogInterface.OnClickListener{
    public final PriceMonitorSettingFragment fragment;
    public final MonitorConditionViewData condition;
    public DeleteConditionClickListener(PriceMonitorSettingFragment fragment,
                                 MonitorConditionViewData condition){
        this.fragment = fragment;
        this.condition = condition;
    }

    /**
     * The which argument is not checked, so any button this listener is attached to performs the
     * delete.
     */
    @Override public final void onClick(DialogInterface dialog, int which) {

        fragment.getViewModel().deleteCondition(condition.getConditionId());
        FlurryEventManager.INSTANCE.clickDelete();
        fragment.getPopupWindow().dismiss();
        dialog.dismiss();

    }
}
