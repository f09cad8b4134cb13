/*
 * Handles the like button and the bookmark-or-share button of a text post, chosen by the selector
 * given at construction. Each click casts the stored holder and post back to their types and reads
 * the holder's post view at that moment. If the post view is null, the click does nothing. Any
 * selector other than 0 or 1 reaches throw null, which raises a NullPointerException.
 */
package unnamed;

import android.view.View;

import com.privovio.community.model.forum.IForumPostView;
import com.privovio.community.page.forum.postviewholder.ForumPostTextViewHolder;
import com.privovio.community.variable.forum.post.ForumPost;

public final class ForumPostTextClickListener implements View.OnClickListener {
    /**
     * Stored as Object and cast to ForumPostTextViewHolder on every click, so a wrong type fails
     * only when the button is clicked.
     */
    public final Object holder;
    public final Object post;
    public final int selector;

    public ForumPostTextClickListener(int i, Object obj, Object obj2) {
        this.selector = i;
        this.holder = obj;
        this.post = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.selector;
        if (i == 0) {
            IForumPostView iForumPostView = ((ForumPostTextViewHolder) this.holder).postView.get();
            if (iForumPostView != null) {
                iForumPostView.likePost((ForumPost) this.post);
            }
        } else if (i == 1) {
            // The footer style decides the button's role: when the bookmark option is shown, the
            // button bookmarks and returns early. When it is hidden, the same button shares, so
            // showBookmarkOption false leads to sharePost.
            if (((ForumPostTextViewHolder) this.holder).getStyle().getFooterStyle().getShowBookmarkOption()) {
                IForumPostView iForumPostView2 = ((ForumPostTextViewHolder) this.holder).postView.get();
                if (iForumPostView2 != null) {
                    iForumPostView2.clickBookmark((ForumPost) this.post);
                    return;
                }
                return;
            }
            IForumPostView iForumPostView3 = ((ForumPostTextViewHolder) this.holder).postView.get();
            if (iForumPostView3 != null) {
                iForumPostView3.sharePost((ForumPost) this.post);
            }
        } else {
            throw null;
        }
    }
}
