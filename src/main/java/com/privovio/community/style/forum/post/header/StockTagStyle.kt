package com.privovio.community.style.forum.post.header

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * StockTag style define.
 */
@Parcelize
data class StockTagStyle(

    /**
     * Stock tag background color.
     */
    @ColorRes
    val backgroundColor: Int = R.color.community_stock_tag_backgroundColor,

    /**
     * Stock tag name text color.
     */
    @ColorRes
    val nameTextColor: Int = R.color.community_navigationbar
) : Parcelable
