/*
 * Routes the launch screen once its data arrives by handing the notification and dynamic-link info
 * to the activity's login step.
 */
package app.launch;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.model.launchpagedata.LaunchPageData;
import com.privovio.dalbetix.view.launchpage.LaunchActivity;

public final class LaunchDataObserver<T> implements Observer<LaunchPageData> {
    public final LaunchActivity activity;

    public LaunchDataObserver(LaunchActivity launchActivity) {
        this.activity = launchActivity;
    }

    @Override
    public final void onChanged(LaunchPageData launchPageData) {
        // When opened from a notification while not the task root, finishAffinity closes this
        // activity and those below it with the same affinity. The login navigation below still
        // follows.
        if (launchPageData.getNotificationInfo() != null && !this.activity.isTaskRoot()) {
            this.activity.finishAffinity();
        }
        LaunchActivity._access$goToLoginIn(this.activity, launchPageData.getNotificationInfo(), launchPageData.getCustomDynamicLinkInfo());
    }
}
