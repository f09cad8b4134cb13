package com.privovio.community.variable.forum.promotion

/**
 * 個股討論版Header
 *
 * @param promotions 公告列表
 * @param announcement 公告內容
 * @param profileImageUrl 標的的圖片
 */
data class ForumPageHeader(
    val promotions: List<ForumPromotion> = emptyList(),
    val announcement: String? = null,
    val profileImageUrl: String? = null
)
