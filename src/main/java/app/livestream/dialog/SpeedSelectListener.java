/*
 * Applies a playback speed chosen from the speed dialog's list. If the choice is the current speed
 * or an index outside speeds, the dialog just closes. Otherwise it sets that speed on the
 * activity's MediaControllerCompat through MediaControllerCompatHelper, tells the dialog's
 * callback and then dismisses.
 */
package app.livestream.dialog;

import android.content.DialogInterface;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.fragment.app.FragmentActivity;

import com.privovio.community.page.livestream.privobex.MediaControllerCompatHelper;
import com.privovio.community.page.livestream.privobex.widget.ui.SwitchSpeedDialog;

public final class SpeedSelectListener implements DialogInterface.OnClickListener {
    public final SwitchSpeedDialog dialog;

    public SpeedSelectListener(SwitchSpeedDialog switchSpeedDialog) {
        this.dialog = switchSpeedDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Same speed or out-of-range choice: just close the dialog.
        if (this.dialog.speeds.indexOf(Float.valueOf(this.dialog.currentSpeed)) == i || i >= this.dialog.speeds.size() || i < 0) {
            dialogInterface.dismiss();
            return;
        }
        // If getActivity returns null, no speed is applied, the callback is not told and the
        // dialog stays open.
        FragmentActivity activity = this.dialog.getActivity();
        if (activity != null) {
            MediaControllerCompat instance = MediaControllerCompat.getMediaController(activity);
            if (instance != null) {
                // Example: with speeds [0.5, 1.0, 2.0], currentSpeed 1.0 and i 2, the speed set
                // here and passed to the callback is 2.0.
                MediaControllerCompatHelper.setPlaybackSpeed(instance, this.dialog.speeds.get(i).floatValue());
            }
            SwitchSpeedDialog.Callback callback = this.dialog.callback;
            if (callback != null) {
                callback.onSpeedSelected(this.dialog.speeds.get(i).floatValue());
            }
            dialogInterface.dismiss();
        }
    }
}
