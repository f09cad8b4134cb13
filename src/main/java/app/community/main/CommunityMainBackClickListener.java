/*
 * Forwards a tap on the community main screen's back control to the fragment's backPressListener
 * through onCommunityMainBackPress.
 */
package app.community.main;

import android.view.View;

import com.privovio.community.page.main.CommunityMainFragment;

public final class CommunityMainBackClickListener implements View.OnClickListener {
    public final CommunityMainFragment fragment;

    public CommunityMainBackClickListener(CommunityMainFragment communityMainFragment) {
        this.fragment = communityMainFragment;
    }

    @Override
    public final void onClick(View view) {
        // The listener is read on each click, so setting or clearing it after construction still
        // takes effect; with none set the tap does nothing.
        CommunityMainFragment.OnCommunityMainBackPressListener backPressListener = this.fragment.backPressListener;
        if (backPressListener != null) {
            backPressListener.onCommunityMainBackPress();
        }
    }
}
