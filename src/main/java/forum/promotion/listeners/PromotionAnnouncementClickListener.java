/*
 * Sends a tap on the forum promotion header's announcement to the promotion view, together with
 * the header's announcement text.
 */
package forum.promotion.listeners;

import android.view.View;

import com.privovio.community.model.forum.IForumPromotionView;
import com.privovio.community.page.forum.promotion.PromotionContainerViewHolder;
import com.privovio.community.variable.forum.promotion.ForumPageHeader;

public final class PromotionAnnouncementClickListener implements View.OnClickListener {

    public final PromotionContainerViewHolder viewHolder;
    public final ForumPageHeader header;

    public PromotionAnnouncementClickListener(PromotionContainerViewHolder viewHolder, ForumPageHeader header) {
        this.viewHolder = viewHolder;
        this.header = header;
    }

    @Override
    public final void onClick(View v) {
        // If the promotion view reference yields null, the tap is ignored and the header is never
        // read.
        IForumPromotionView promotionView = viewHolder.promotionView.get();
        if (promotionView != null) {
            String announcement = header.getAnnouncement();
            // A missing announcement is passed as an empty string, so clickAnnouncement is never
            // handed null from here.
            promotionView.clickAnnouncement(announcement == null ? "" : announcement);
        }
    }
}
