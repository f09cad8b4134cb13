/*
 * Groups the resource IDs for a page's background color, title text and its color, and back icon.
 */
package com.privovio.community.style.web

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * Every property has a community resource as its default, so CommunityWebStyle() with no arguments
 * gives the default look and callers override only what differs.
 */
@Parcelize
data class CommunityWebStyle(
    @ColorRes val backgroundColor: Int = R.color.community_cardbg,
    @StringRes val title: Int = R.string.community_page_name,
    @ColorRes val titleTextColor: Int = R.color.community_wordlight,
    @DrawableRes val backIcon: Int = R.drawable.community_ic_back
) : Parcelable
