/*
 * Holds resource IDs for a popular-stock cell: its background and text colors, plus a drawable for
 * the top-three marker.
 */
package com.privovio.cunstomgroup.stylesetting.search

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.cunstomgroup.R
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so it can be carried nested inside SearchViewStyle.
 */
@Parcelize
class PopularStockCellStyle(
    @ColorRes val backgroundColor: Int = R.color.flexbox_hot_search_backgroundColor,
    @ColorRes val textColor: Int = android.R.color.white,
    @DrawableRes val topThreeIcon: Int = R.drawable.ic_fire
) : Parcelable
