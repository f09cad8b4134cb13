/*
 * Dialog button listener that finishes the launch activity when pressed, whichever dialog or
 * button fired it.
 */
package app.launch;

import android.content.DialogInterface;

import com.privovio.dalbetix.view.launchpage.LaunchActivity;

public final class FinishLaunchClickListener implements DialogInterface.OnClickListener {
    public final LaunchActivity activity;

    public FinishLaunchClickListener(LaunchActivity launchActivity) {
        this.activity = launchActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
