package com.privovio.community.style.forum.post.header

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * Forum post header style define.
 */
@Parcelize
data class PostHeaderStyle(

    /**
     * User name text color.
     */
    @ColorRes
    val nameTextColor: Int = R.color.community_wordlight,

    /**
     * Ranking icon tint color.
     */
    @ColorRes
    val rankingIconTintColor: Int = R.color.community_wordlight,

    /**
     * Ranking text color.
     */
    @ColorRes
    val rankingTextColor: Int = R.color.community_wordlight,

    /**
     * Publish time text color.
     */
    @ColorRes
    val timeTextColor: Int = R.color.community_wordlight,

    /**
     * More icon.
     */
    @DrawableRes
    val moreActionIcon: Int = R.drawable.community_ic_more_horiz_white_24dp,

    /**
     * More icon tint color.
     */
    @ColorRes
    val moreActionIconTintColor: Int = R.color.community_more
) : Parcelable
