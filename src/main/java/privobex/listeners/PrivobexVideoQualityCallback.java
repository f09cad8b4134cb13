/*
 * Receives the player's video quality info, shows a quality dialog when the owner allows it, and
 * reports the same format list and selected index to the registered quality listener.
 */
package privobex.listeners;

import com.privovio.community.page.livestream.privobex.MediaControllerCompatHelper;
import com.privovio.community.page.livestream.privobex.widget.PrivobexPlayerView;
import com.privovio.community.page.livestream.privobex.widget.ui.SwitchQualityDialog;

public final class PrivobexVideoQualityCallback implements MediaControllerCompatHelper.VideoQualityInfoCallback {

    public final PrivobexPlayerView.QualityButtonClickListener owner;

    public PrivobexVideoQualityCallback(final PrivobexPlayerView.QualityButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onGetVideoQualityInfo(MediaControllerCompatHelper.VideoQualityInfo info) {
        // The dialog appears only while showQualityDialog is set, and the listener below is
        // notified either way.
        if (owner.this$0.showQualityDialog) {
            SwitchQualityDialog.newInstance(info.mFormats, info.mCurrentSelectedIndex)
                    .show(owner.this$0.activity.getSupportFragmentManager(), SwitchQualityDialog.class.getSimpleName());
        }
        PrivobexPlayerView.SwitchQualityViewClickListener qualityListener = owner.this$0.switchQualityViewClickListener;
        // No listener may be registered, in which case the dialog step is all that happens.
        if (qualityListener != null) {
            qualityListener.onFormatCallback(info.mFormats, info.mCurrentSelectedIndex);
        }
    }

}
