/*
 * Touch listener for the forum detail screen that hides the soft keyboard on every touch event.
 */
package app.forum.detail;

import android.view.MotionEvent;
import android.view.View;

import com.privovio.dalbetix.utils.CommonMethod;
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity;

public final class KeyboardCloseTouchListener implements View.OnTouchListener {
    public final ForumDetailActivity activity;

    public KeyboardCloseTouchListener(ForumDetailActivity forumDetailActivity) {
        this.activity = forumDetailActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // performClick runs for every event delivered, not only on a finished tap.
        view.performClick();
        CommonMethod.Companion.closeKeyBoard(this.activity);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
