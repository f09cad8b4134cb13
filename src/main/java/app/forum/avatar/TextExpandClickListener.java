/*
 * Handles the expand control on a text-style forum post by asking the post view to expand that
 * post; nothing happens when the holder's post view reference yields null.
 */
package app.forum.avatar;

import android.view.View;
import android.widget.TextView;

import com.privovio.community.model.forum.IForumPostView;
import com.privovio.community.page.forum.postviewholder.ForumPostTextViewHolder;
import com.privovio.community.variable.forum.post.ForumPost;
import com.privovio.community.variable.forum.post.message.PostMessage;

public final class TextExpandClickListener implements View.OnClickListener {

    public final View expandView;
    public final ForumPostTextViewHolder viewHolder;
    public final ForumPost post;

    public TextExpandClickListener(final TextView textView, final View expandView, final PostMessage postMessage, final ForumPostTextViewHolder viewHolder, final ForumPost post) {
        this.expandView = expandView;
        this.viewHolder = viewHolder;
        this.post = post;
    }

    @Override
    public final void onClick(View v) {
        IForumPostView postView = viewHolder.postView.get();
        if (postView != null) {
            // Only the post is passed, so any change to the text or the expand view is left to the
            // post view's clickExpand.
            postView.clickExpand(post);
        }
    }
}
