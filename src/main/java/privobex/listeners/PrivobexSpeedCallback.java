/*
 * Opens a playback speed dialog once the player reports its current speed; the dialog's choice
 * goes to PrivobexSpeedSelectedCallback, which stores it on the object reached through
 * owner.this$0.
 */
package privobex.listeners;

import com.privovio.community.page.livestream.privobex.MediaControllerCompatHelper;
import com.privovio.community.page.livestream.privobex.widget.PrivobexPlayerView;
import com.privovio.community.page.livestream.privobex.widget.ui.SwitchSpeedDialog;

import java.util.ArrayList;
import java.util.Arrays;

public final class PrivobexSpeedCallback implements MediaControllerCompatHelper.PlayerSpeedCallback {

    public final PrivobexPlayerView.SpeedButtonClickListener owner;

    public PrivobexSpeedCallback(PrivobexPlayerView.SpeedButtonClickListener owner) {
        this.owner = owner;
    }

    /**
     * The new ArrayList gives the dialog a resizable list of its own in place of the fixed-size
     * view that Arrays.asList returns over speedOptions.
     */
    @Override
    public final void onGetPlayerSpeed(float currentSpeed) {
        // Show the speed picker with the player's speed options, starting at the current speed
        new SwitchSpeedDialog().setCurrentSpeed(currentSpeed).setCallback(new PrivobexSpeedSelectedCallback(owner))
                .setSpeedOption(new ArrayList<>(Arrays.asList(owner.this$0.speedOptions)))
                .show(owner.this$0.activity.getSupportFragmentManager(), SwitchSpeedDialog.class.getSimpleName());
    }
}
