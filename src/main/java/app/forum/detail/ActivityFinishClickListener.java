/*
 * Click listener that closes the forum detail screen by finishing its activity; the clicked view
 * is not used.
 */
package app.forum.detail;

import android.view.View;

import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity;

public final class ActivityFinishClickListener implements View.OnClickListener {
    public final ForumDetailActivity activity;

    public ActivityFinishClickListener(ForumDetailActivity forumDetailActivity) {
        this.activity = forumDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
