/*
 * Forwards a tap on the promotion area's new-post control to the promotion view's clickNewPost.
 */
package forum.promotion.listeners;

import android.view.View;

import com.privovio.community.model.forum.IForumPromotionView;
import com.privovio.community.page.forum.promotion.PromotionContainerViewHolder;

public final class PromotionNewPostClickListener implements View.OnClickListener {

    public final PromotionContainerViewHolder viewHolder;

    public PromotionNewPostClickListener(PromotionContainerViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        IForumPromotionView promotionView = viewHolder.promotionView.get();
        // When the holder's promotion view reference yields null, the tap does nothing.
        if (promotionView != null) {
            promotionView.clickNewPost();
        }
    }
}
