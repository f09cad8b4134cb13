/*
 * Groups resource ids styling the forum header's announcement row; each defaults to a community
 * color or drawable.
 */
package com.privovio.community.style.forum.promotion

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the Parcelable code from the constructor properties, so each one must be
 * parcelable.
 */
@Parcelize
data class ForumAnnouncementStyle(
    @ColorRes
    val backgroundColor: Int = R.color.community_forum_page_header_announcement_backgroundColor,
    @DrawableRes
    val announcementImage: Int = R.drawable.community_ic_forum_header_announcement,
    @ColorRes
    val announcementTextColor: Int = R.color.community_wordlight,
    @DrawableRes
    val goToAnnouncementImage: Int = R.drawable.community_ic_announcement_next
) : Parcelable
