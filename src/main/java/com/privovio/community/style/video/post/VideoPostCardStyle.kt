/*
 * Holds the resource IDs for a video post card's background, title and release-time text colors,
 * and its VIP-only icon.
 */
package com.privovio.community.style.video.post

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code for the constructor's properties, which are plain Int
 * IDs.
 */
@Parcelize
data class VideoPostCardStyle(
    @ColorRes val backgroundColor: Int = R.color.community_cardbg,
    @DrawableRes val vipIcon: Int = R.drawable.community_vip_only,
    @ColorRes val titleTextColor: Int = R.color.community_wordlight,
    @ColorRes val releaseTimeTextColor: Int = R.color.community_wordlight
) : Parcelable
