/*
 * Sends a tap on the video-detail back control to the activity's onBackPressed, so the button has
 * the same effect as the system back action.
 */
package app.community.videodetail;

import android.view.View;

import com.privovio.community.page.videodetail.VideoDetailActivity;

public final class VideoDetailBackClickListener implements View.OnClickListener {
    public final VideoDetailActivity activity;

    public VideoDetailBackClickListener(VideoDetailActivity videoDetailActivity) {
        this.activity = videoDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
