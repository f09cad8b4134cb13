/*
 * Opens a reply image when it is tapped. Selectors 0 through 5 all do the same thing: they read
 * the holder's post view at click time and hand it the image's URL together with the tapped view.
 * The click is dropped when the post view is null. Selectors outside 0–5 throw a
 * NullPointerException.
 */
package unnamed;

import android.view.View;

import com.privovio.community.model.forum.IForumPostView;
import com.privovio.community.page.postdetail.replyholder.ReplyImagesViewHolder;
import com.privovio.community.variable.forum.post.message.Image;

public final class ReplyImageClickListener implements View.OnClickListener {
    public final Object extra;
    public final Object holder;
    /**
     * Cast to Image on each click, so the URL is fetched when the tap happens, not when the
     * listener is built.
     */
    public final Object image;
    public final int selector;

    /**
     * The argument order differs from the field order: obj becomes the image, obj2 the extra and
     * obj3 the holder.
     */
    public ReplyImageClickListener(int i, Object obj, Object obj2, Object obj3) {
        this.selector = i;
        this.image = obj;
        this.extra = obj2;
        this.holder = obj3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                // The holder's postViewRef is read anew for each tap rather than kept in the
                // listener.
                IForumPostView iForumPostView = ((ReplyImagesViewHolder) this.holder).postViewRef.get();
                if (iForumPostView != null) {
                    iForumPostView.clickPhoto(((Image) this.image).getImageUrl(), view);
                    return;
                }
                return;
            // Cases 1 to 5 repeat case 0 exactly, so the selector does not change behavior. Only
            // the image bound to each listener changes what gets opened.
            case 1:
                IForumPostView iForumPostView2 = ((ReplyImagesViewHolder) this.holder).postViewRef.get();
                if (iForumPostView2 != null) {
                    iForumPostView2.clickPhoto(((Image) this.image).getImageUrl(), view);
                    return;
                }
                return;
            case 2:
                IForumPostView iForumPostView3 = ((ReplyImagesViewHolder) this.holder).postViewRef.get();
                if (iForumPostView3 != null) {
                    iForumPostView3.clickPhoto(((Image) this.image).getImageUrl(), view);
                    return;
                }
                return;
            case 3:
                IForumPostView iForumPostView4 = ((ReplyImagesViewHolder) this.holder).postViewRef.get();
                if (iForumPostView4 != null) {
                    iForumPostView4.clickPhoto(((Image) this.image).getImageUrl(), view);
                    return;
                }
                return;
            case 4:
                IForumPostView iForumPostView5 = ((ReplyImagesViewHolder) this.holder).postViewRef.get();
                if (iForumPostView5 != null) {
                    iForumPostView5.clickPhoto(((Image) this.image).getImageUrl(), view);
                    return;
                }
                return;
            case 5:
                IForumPostView iForumPostView6 = ((ReplyImagesViewHolder) this.holder).postViewRef.get();
                if (iForumPostView6 != null) {
                    iForumPostView6.clickPhoto(((Image) this.image).getImageUrl(), view);
                    return;
                }
                return;
            // Reached for any selector other than 0 to 5; throw null raises a
            // NullPointerException.
            default:
                throw null;
        }
    }
}
