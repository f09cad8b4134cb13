/*
 * Reports a tap on the more-actions control of a text-style forum post to the post view, if the
 * holder's reference yields one.
 */
package app.forum.avatar;

import android.view.View;

import com.privovio.community.model.forum.IForumPostView;
import com.privovio.community.page.forum.postviewholder.ForumPostTextViewHolder;
import com.privovio.community.variable.forum.post.ForumPost;

public final class TextMoreClickListener implements View.OnClickListener {

    public final ForumPostTextViewHolder viewHolder;
    public final ForumPost post;

    public TextMoreClickListener(final ForumPostTextViewHolder viewHolder, final ForumPost post) {
        this.viewHolder = viewHolder;
        this.post = post;
    }

    @Override
    public final void onClick(View view) {
        IForumPostView postView = viewHolder.postView.get();
        if (postView != null) {
            // The bookmark flag is taken from the holder's footer style each time the control is
            // tapped, not stored when the listener is built.
            postView.clickMoreAction(post, this.viewHolder.getStyle().getFooterStyle().getShowBookmarkOption());
        }
    }
}
