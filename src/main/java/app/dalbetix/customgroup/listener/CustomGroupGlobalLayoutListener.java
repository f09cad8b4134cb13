/*
 * On each global layout pass, reads the bell button's position on screen and moves the fragment's
 * bubble image to that same spot, so the bubble tracks the bell whenever layout changes. The
 * fragment is reached through the host object held in the field.
 */
package app.dalbetix.customgroup.listener;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.customgroup.CustomGroupFragment;

public final class CustomGroupGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CustomGroupHost host;

    @Override
    public final void onGlobalLayout() {
        // 取得鈴鐺在螢幕上的座標，作為移動氣泡座標的依據
        int[] location = {0, 0};
        if (null != host.fragment._$_findCachedViewById(R.id.imageButtonBellInCustomGroup)) {
            ImageView bellImageView = (ImageView) host.fragment._$_findCachedViewById(R.id.imageButtonBellInCustomGroup);
            if (null != bellImageView) {
                bellImageView.getLocationOnScreen(location);
            }

            // The screen coordinates are applied unchanged as the bubble's X and Y.
            CustomGroupFragment._access$getBubbleImageView$p(host.fragment).setX(location[0]);
            CustomGroupFragment._access$getBubbleImageView$p(host.fragment).setY(location[1]);
        }
    }

    public CustomGroupGlobalLayoutListener(CustomGroupHost host) {
        this.host = host;
    }
}
