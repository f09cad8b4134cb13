/*
 * Holds resource ids for the forum header's post-writing prompt, defaulting to community colors
 * and drawables.
 */
package com.privovio.community.style.forum.promotion

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * Fields hold resource ids rather than resolved values, as the ColorRes and DrawableRes
 * annotations mark.
 */
@Parcelize
data class ForumPostWriteStyle(

    @ColorRes
    val backgroundColor: Int = R.color.community_cardbg,

    @ColorRes
    val hintTextColor: Int = R.color.community_wordlight,

    @DrawableRes
    val editSpaceBackground: Int = R.drawable.community_shape_forum_header_user_post_background,

    @DrawableRes
    val postWriteIcon: Int = R.drawable.community_ic_forum_post_write
) : Parcelable
