/*
 * Stores the speed picked in the speed dialog as currentSpeed on the object reached through
 * owner.this$0.
 */
package privobex.listeners;

import com.privovio.community.page.livestream.privobex.widget.PrivobexPlayerView;
import com.privovio.community.page.livestream.privobex.widget.ui.SwitchSpeedDialog;

public final class PrivobexSpeedSelectedCallback implements SwitchSpeedDialog.Callback {

    public final PrivobexPlayerView.SpeedButtonClickListener owner;

    public PrivobexSpeedSelectedCallback(PrivobexPlayerView.SpeedButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onSpeedSelected(float playSpeed) {
        // Only the stored value changes here; this callback does nothing else with the chosen
        // speed.
        owner.this$0.currentSpeed = playSpeed;
    }
}
