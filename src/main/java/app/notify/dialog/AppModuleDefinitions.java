package app.notify.dialog;

import com.privovio.dalbetix.view.notifypage.pricemonitor.PriceMonitorActivity;

/**
 * Hands {@link CancelAndFinishListener} the price monitor page that it closes.
 */
public final class AppModuleDefinitions {
    public final PriceMonitorActivity this$0;

    public AppModuleDefinitions(PriceMonitorActivity activity) {
        this.this$0 = activity;
    }
}
