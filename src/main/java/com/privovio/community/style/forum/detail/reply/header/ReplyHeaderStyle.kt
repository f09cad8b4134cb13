/*
 * Groups the color resources for a reply header: user name, contribution rank icon tint, rank text
 * and posted time, all defaulting to the same community_wordlight color.
 */
package com.privovio.community.style.forum.detail.reply.header

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * Each field is an Int resource ID, not a resolved color, so callers can override one color by
 * named argument or copy() and keep the rest.
 */
@Parcelize
data class ReplyHeaderStyle(
    /**
     * 使用者名稱文字色
     */
    @ColorRes
    val nameTextColor : Int = R.color.community_wordlight,
    /**
     * 貢獻度icon色
     */
    @ColorRes
    val rankingIconTintColor : Int = R.color.community_wordlight,
    /**
     * 貢獻度文字色
     */
    @ColorRes
    val rankingTextColor : Int = R.color.community_wordlight,
    /**
     * 留言時間顯示文字色
     */
    @ColorRes
    val timeTextColor : Int = R.color.community_wordlight,

) : Parcelable
