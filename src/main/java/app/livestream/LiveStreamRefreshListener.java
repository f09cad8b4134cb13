/*
 * Handles a swipe-to-refresh gesture on the live stream page by asking the fragment's view model
 * to fetch the live stream list, passing 0 and true.
 */
package app.livestream;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privovio.community.page.livestream.LiveStreamFragment;

public final class LiveStreamRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final LiveStreamFragment fragment;

    public LiveStreamRefreshListener(LiveStreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.getLiveStreamingViewModel().fetchLiveStreamList(0, true);
    }
}
