/*
 * Observer that forwards each dynamic-link info value, null included, to the main activity's
 * doOnTrigDynamic unchanged. The activity decides how to act on the link.
 */
package app.main;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.model.dynamiclink.CustomDynamicLinkInfo;
import com.privovio.dalbetix.view.main.MainActivity;

public final class DynamicLinkObserver implements Observer<CustomDynamicLinkInfo> {
    public final MainActivity activity;

    public DynamicLinkObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(CustomDynamicLinkInfo customDynamicLinkInfo) {
        this.activity.doOnTrigDynamic(customDynamicLinkInfo);
    }
}
