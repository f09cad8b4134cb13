package com.privovio.community.model.forum

import com.privovio.community.variable.forum.promotion.ForumPromotion

/** The forum page's answers to taps on its header: announcement, promotions, new post. */
interface IForumPromotionView {
    fun clickAnnouncement(announcement: String)
    fun clickPromotion(promotion: ForumPromotion)
    fun clickNewPost()
}
