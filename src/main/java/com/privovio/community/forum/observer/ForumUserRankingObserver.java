/*
 * Watches Community values and, for each non-null one, asks the fragment's forum view model to
 * refresh the user ranking for that community. Nulls are skipped.
 */
package com.privovio.community.forum.observer;

import androidx.lifecycle.Observer;

import com.privovio.community.page.forum.ForumFragment;
import com.privovio.community.variable.Community;

public final class ForumUserRankingObserver<T> implements Observer<T> {
    public final ForumFragment fragment;

    public void onChanged(T t) {
        Community community = (Community) t;
        if (community != null) {
            this.fragment.getForumViewModel2().refreshUserRanking(community);
        }
    }

    public ForumUserRankingObserver(ForumFragment forumFragment) {
        this.fragment = forumFragment;
    }
}
