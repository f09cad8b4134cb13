package com.privovio.community.style.forum.post.footer

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * Forum post footer style define.
 */
@Parcelize
data class PostFooterStyle(

    /**
     * Like icon.
     */
    @DrawableRes
    val likeIcon: Int = R.drawable.community_ic_post_like,

    /**
     * Like non-active icon color.
     */
    @ColorRes
    val likeNonActiveColor: Int =R.color.community_forum_post_footer_share_tint_color,

    /**
     * Like active icon color.
     */
    @ColorRes
    val likeActiveColor: Int = R.color.community_wordlight,

    /**
     * Discuss icon.
     */
    @DrawableRes
    val discussIcon: Int = R.drawable.community_ic_post_discuss,

    /**
     * Discuss non-active icon color.
     */
    @ColorRes
    val discussNonActiveColor: Int = R.color.community_forum_post_footer_share_tint_color,

    /**
     * Discuss active icon color.
     */
    @ColorRes
    val discussActiveColor: Int = R.color.community_wordlight,

    /**
     * Share icon.
     */
    @DrawableRes
    val shareIcon: Int = R.drawable.community_ic_post_share,

    /**
     * Share icon tint color.
     */
    @ColorRes
    val shareIconTintColor: Int = R.color.community_forum_post_footer_share_tint_color,

    /**
     * Non-bookmark icon.
     */
    @DrawableRes
    val nonBookmarkIcon: Int = R.drawable.community_ic_post_non_bookmark,

    /**
     * Bookmark icon.
     */
    @DrawableRes
    val bookmarkIcon: Int = R.drawable.community_ic_post_bookmark,

    /**
     * Bookmark option usable.
     */
    val showBookmarkOption: Boolean = false
) : Parcelable
