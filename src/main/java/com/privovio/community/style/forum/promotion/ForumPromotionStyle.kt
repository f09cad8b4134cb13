/*
 * Top-level style for the forum header's promotion area, nesting announcement, card and post-write
 * styles under one background.
 */
package com.privovio.community.style.forum.promotion

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * With no arguments, every nested style takes its own defaults.
 */
@Parcelize
data class ForumPromotionStyle(

    @ColorRes
    val backgroundColor: Int = R.color.community_forum_page_header_promotion_backgroundColor,

    val announcementStyle: ForumAnnouncementStyle = ForumAnnouncementStyle(),

    val cardStyle: ForumPromotionCardStyle = ForumPromotionCardStyle(),

    val postWriteStyle: ForumPostWriteStyle = ForumPostWriteStyle()
) : Parcelable
