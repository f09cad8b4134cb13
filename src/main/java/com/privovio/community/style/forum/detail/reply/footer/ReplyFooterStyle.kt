/*
 * Describes the like control in a reply footer: which drawable to show, and which color resource
 * tints it before and after the like is clicked.
 */
package com.privovio.community.style.forum.detail.reply.footer

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so any field added
 * there is written to and read from the parcel too.
 */
@Parcelize
data class ReplyFooterStyle(
    /**
     * 讚圖示
     */
    @DrawableRes
    val likeIcon : Int = R.drawable.community_ic_post_like,
    /**
     * 讚圖示未點擊tint色
     */
    @ColorRes
    val likeNonActiveColor : Int = R.color.community_forum_post_footer_share_tint_color,
    /**
     * 讚圖示已點擊tint色
     */
    @ColorRes
    val likeActiveColor : Int = R.color.community_wordlight
) : Parcelable
