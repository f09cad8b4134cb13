/*
 * Forwards a tap on one image of a forum post to the post view, passing that image's URL and the
 * tapped view.
 */
package app.forum.avatar;

import android.view.View;

import com.privovio.community.model.forum.IForumPostView;
import com.privovio.community.page.forum.postviewholder.ForumPostImagesViewHolder;
import com.privovio.community.variable.forum.post.message.Image;

import java.util.List;

public final class ImageClickListener implements View.OnClickListener {

    public final Image image;
    public final List<Image> images;
    public final ForumPostImagesViewHolder viewHolder;

    public ImageClickListener(final Image image, final List<Image> images, final ForumPostImagesViewHolder viewHolder) {
        this.image = image;
        this.images = images;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        // The post view is read at click time, not at construction, so the tap reaches whatever
        // the holder's reference yields then; if that is null, the tap does nothing.
        IForumPostView postView = viewHolder.postView.get();
        if (postView != null) {
            postView.clickPhoto(image.getImageUrl(), v);
        }
    }
}
