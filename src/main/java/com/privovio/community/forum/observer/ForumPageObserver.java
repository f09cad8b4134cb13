/*
 * Applies each non-null forum page to the fragment's post list adapter, setting the header before
 * submitting the page's posts. A null page leaves the adapter untouched.
 */
package com.privovio.community.forum.observer;

import androidx.lifecycle.Observer;

import com.privovio.community.page.forum.ForumFragment;
import com.privovio.community.variable.forum.CommunityForumPage;

public final class ForumPageObserver<T> implements Observer<T> {
    public final ForumFragment fragment;

    public void onChanged(T t) {
        CommunityForumPage page = (CommunityForumPage) t;
        if (page != null) {
            // Both calls fetch the adapter from the fragment each time, so they act on whatever
            // adapter the fragment holds at that moment.
            ForumFragment.access$getForumPostListAdapter$p(this.fragment).updateHeader(page.getHeader());
            ForumFragment.access$getForumPostListAdapter$p(this.fragment).submitList(page.getPosts());
        }
    }

    public ForumPageObserver(ForumFragment forumFragment) {
        this.fragment = forumFragment;
    }
}
