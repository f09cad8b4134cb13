package com.privovio.community.style.forum

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.privovio.community.R
import com.privovio.community.style.common.SkeletonStyle
import com.privovio.community.style.forum.detail.ForumPostDetailStyle
import com.privovio.community.style.forum.post.ForumPostCardStyle
import com.privovio.community.style.forum.promotion.ForumPromotionStyle
import com.privovio.community.style.ranking.ShowUserRanking
import kotlinx.android.parcel.Parcelize

/**
 * Community Forum style.
 * @property backgroundColor Int
 * @property promotionStyle ForumPromotionStyle
 * @property skeletonStyle SkeletonStyle
 * @property postCardStyle ForumPostCardStyle
 * @property postDetailStyle ForumPostDetailStyle
 * @property showUserRanking ShowUserRanking
 * @constructor
 */
@Parcelize
data class CommunityForumStyle(
    @ColorRes
    val backgroundColor: Int = R.color.community_forum_post_divider_color,

    //banner 樣式
    val promotionStyle: ForumPromotionStyle = ForumPromotionStyle(),

    //骨架屏外觀
    val skeletonStyle: SkeletonStyle = SkeletonStyle(),

    //貼文卡片樣式
    val postCardStyle: ForumPostCardStyle = ForumPostCardStyle(),

    //貼文詳細資訊樣式
    val postDetailStyle: ForumPostDetailStyle = ForumPostDetailStyle(),

    //使用者排行顯示設定
    val showUserRanking: ShowUserRanking = ShowUserRanking()
) : Parcelable
