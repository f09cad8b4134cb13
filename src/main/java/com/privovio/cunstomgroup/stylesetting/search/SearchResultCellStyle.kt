/*
 * Holds color resource IDs for a search-result row: background, divider, stock name and key text,
 * and the add icon tint. SearchViewStyle holds one as searchResultCellStyle.
 */
package com.privovio.cunstomgroup.stylesetting.search

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.privovio.cunstomgroup.R
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds its Parcelable code from these properties, so every value must stay a
 * Parcel-supported type.
 */
@Parcelize
class SearchResultCellStyle(
    @ColorRes val backgroundColor: Int = android.R.color.transparent,
    @ColorRes val divideLineColor: Int = R.color.search_result_divideLineColor,
    @ColorRes val stockNameTextColor: Int = android.R.color.white,
    @ColorRes val stockKeyTextColor: Int = R.color.search_entry_key_textColor,
    @ColorRes val addStockIconColor: Int = android.R.color.white
) : Parcelable
