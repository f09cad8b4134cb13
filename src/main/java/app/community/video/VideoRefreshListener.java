/*
 * Handles a swipe-to-refresh on the video screen by having the fragment's video view model fetch
 * the video list again, starting from 0.
 */
package app.community.video;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privovio.community.page.video.VideoFragment;

public final class VideoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final VideoFragment fragment;

    public VideoRefreshListener(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.getVideoViewModel().fetchVideoList(0);
    }
}
