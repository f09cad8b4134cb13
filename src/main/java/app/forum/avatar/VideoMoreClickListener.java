/*
 * Reports a tap on the more-actions control of a video-style forum post to the post view, if the
 * holder's reference yields one.
 */
package app.forum.avatar;

import android.view.View;

import com.privovio.community.model.forum.IForumPostView;
import com.privovio.community.page.forum.postviewholder.ForumPostVideoViewHolder;
import com.privovio.community.variable.forum.post.ForumPost;

public final class VideoMoreClickListener implements View.OnClickListener {

    public final ForumPostVideoViewHolder viewHolder;
    public final ForumPost post;

    public VideoMoreClickListener(final ForumPostVideoViewHolder viewHolder, final ForumPost post) {
        this.viewHolder = viewHolder;
        this.post = post;
    }

    @Override
    public final void onClick(View view) {
        IForumPostView postView = viewHolder.postView.get();
        if (postView != null) {
            // The bookmark flag comes from the holder's footer style and is read on each tap
            // rather than stored when the listener is built.
            postView.clickMoreAction(post, viewHolder.getStyle().getFooterStyle().getShowBookmarkOption());
        }
    }
}
