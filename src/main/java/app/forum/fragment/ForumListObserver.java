/*
 * Observer that refreshes a forum list fragment whenever the observed list changes. The delivered
 * list is ignored, and updateList is called with no arguments.
 */
package app.forum.fragment;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.view.forum.ForumListBaseFragment;

import java.util.List;

public final class ForumListObserver implements Observer<List<?>> {
    public final ForumListBaseFragment fragment;

    public ForumListObserver(ForumListBaseFragment forumListBaseFragment) {
        this.fragment = forumListBaseFragment;
    }

    @Override
    public final void onChanged(List<?> list) {
        this.fragment.updateList();
    }
}
