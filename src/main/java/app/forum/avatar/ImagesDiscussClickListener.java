/*
 * Opens the discussion for a post shown in an image-style holder by passing the post and the view
 * given at construction to the post view's clickToDiscuss.
 */
package app.forum.avatar;

import android.view.View;

import com.privovio.community.model.forum.IForumPostView;
import com.privovio.community.page.forum.postviewholder.ForumPostImagesViewHolder;
import com.privovio.community.variable.forum.post.ForumPost;

public final class ImagesDiscussClickListener implements View.OnClickListener {

    public final View view;
    public final ForumPostImagesViewHolder viewHolder;
    public final ForumPost post;

    public ImagesDiscussClickListener(final View view, final ForumPostImagesViewHolder viewHolder, final ForumPost post) {
        this.view = view;
        this.viewHolder = viewHolder;
        this.post = post;
    }

    @Override
    public final void onClick(View v) {
        IForumPostView forumPostView = viewHolder.postView.get();
        if (forumPostView != null) {
            // The view passed on is the one captured in the constructor, not the clicked view v,
            // so the two can differ.
            forumPostView.clickToDiscuss(post, view);
        }
    }
}
