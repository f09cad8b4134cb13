/*
 * Opens the discussion for a post shown in a video-style holder, handing the post and the view
 * captured at construction to the post view's clickToDiscuss.
 */
package app.forum.avatar;

import android.view.View;

import com.privovio.community.model.forum.IForumPostView;
import com.privovio.community.page.forum.postviewholder.ForumPostVideoViewHolder;
import com.privovio.community.variable.forum.post.ForumPost;

public final class VideoDiscussClickListener implements View.OnClickListener {

    public final View view;
    public final ForumPostVideoViewHolder viewHolder;
    public final ForumPost post;

    public VideoDiscussClickListener(final View view, final ForumPostVideoViewHolder viewHolder, final ForumPost post) {
        this.view = view;
        this.viewHolder = viewHolder;
        this.post = post;
    }

    @Override
    public final void onClick(View v) {
        IForumPostView forumPostView = viewHolder.postView.get();
        if (forumPostView != null) {
            // The constructor's view is forwarded instead of the clicked view v; the tap is
            // dropped when no post view is available.
            forumPostView.clickToDiscuss(post, view);
        }
    }
}
