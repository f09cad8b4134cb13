/*
 * Sends a tap on the post-detail back control to the activity's onBackPressed, so it acts the same
 * as the system back action.
 */
package app.community.postdetail;

import android.view.View;

import com.privovio.community.page.postdetail.PostDetailActivity;

public final class PostDetailBackClickListener implements View.OnClickListener {
    public final PostDetailActivity activity;

    public PostDetailBackClickListener(PostDetailActivity postDetailActivity) {
        this.activity = postDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
