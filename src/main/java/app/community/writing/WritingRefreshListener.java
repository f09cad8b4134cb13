/*
 * Handles a swipe-to-refresh on the writing screen by asking the fragment's writing view model to
 * fetch writing posts again, starting from 0L.
 */
package app.community.writing;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privovio.community.page.writing.WritingFragment;

public final class WritingRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final WritingFragment fragment;

    public WritingRefreshListener(WritingFragment writingFragment) {
        this.fragment = writingFragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.getWritingViewModel().fetchWritingPost(0L);
    }
}
