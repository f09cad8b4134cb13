/*
 * Lets single taps on the player view toggle the visibility of its playerViews within its
 * viewGroup, with an animation, as long as the player view allows toggling.
 */
package privobex.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.privovio.community.page.livestream.privobex.Utils;
import com.privovio.community.page.livestream.privobex.widget.PrivobexPlayerView;

public class PrivobexGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final PrivobexPlayerView playerView;

    public PrivobexGestureListener(final PrivobexPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // When toggling is disallowed, the tap is reported as unhandled and visibility is left
        // unchanged.
        if (!playerView.allowToggleVisibility) {
            return false;
        }
        Utils.toggleViewVisibilityWithAnimation(
                3000L
                , playerView.viewGroup
                , playerView.playerViews);
        return true;
    }

}
