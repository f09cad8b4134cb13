/*
 * Connects a swipe-to-refresh gesture to the forum view model, so each pull asks it to fetch the
 * latest forum page.
 */
package com.privovio.community.forum.observer;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privovio.community.page.forum.ForumFragment;

public final class ForumRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ForumFragment fragment;

    public ForumRefreshListener(ForumFragment forumFragment) {
        this.fragment = forumFragment;
    }

    public final void onRefresh() {
        this.fragment.getForumViewModel2().fetchLatestForumPage();
    }
}
