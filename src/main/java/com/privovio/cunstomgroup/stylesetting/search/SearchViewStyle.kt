/*
 * Gathers the search page's style settings into one Parcelable: page and title colors, colors for
 * the popular-search, result and history sections, and nested cell and input styles. Each Int is a
 * resource ID, not a resolved color, so it has to be resolved through a Context before use. A bare
 * SearchViewStyle() gives the full default look, because each nested style is built from its own
 * defaults.
 */
package com.privovio.cunstomgroup.stylesetting.search

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.privovio.cunstomgroup.R
import kotlinx.android.parcel.Parcelize

/**
 * Every nested style type is itself Parcelable, which Parcelize needs in order to write this class
 * in one piece.
 */
@Parcelize
class SearchViewStyle(
    @ColorRes val backgroundColor: Int = R.color.search_backgroundColor,
    @StringRes val title: Int = R.string.custom_group_kit_search_page_title,
    @ColorRes val titleColor: Int = android.R.color.white,
    @ColorRes val backImageColor: Int = android.R.color.white,
    @ColorRes val popularSearchTitleBackgroundColor: Int = android.R.color.transparent,
    @ColorRes val popularSearchTitleTextColor: Int = R.color.search_result_title_textColor,
    @ColorRes val popularSearchBackgroundColor: Int = android.R.color.transparent,
    val popularStockCellStyle: PopularStockCellStyle = PopularStockCellStyle(),
    @ColorRes val searchBackgroundColor: Int = android.R.color.transparent,
    val searchResultCellStyle: SearchResultCellStyle = SearchResultCellStyle(),
    @ColorRes val searchResultTitleTextColor: Int = R.color.search_result_title_textColor,
    @ColorRes val searchResultTitleBackgroundColor: Int = android.R.color.transparent,
    @ColorRes val historyTitleTextColor: Int = R.color.search_result_title_textColor,
    @ColorRes val historyTitleBackgroundColor: Int = android.R.color.transparent,
    @ColorRes val historyClearIconColor: Int = android.R.color.white,
    @ColorRes val historyBackgroundColor: Int = android.R.color.transparent,
    val historyCellStyle: HistoryCellStyle = HistoryCellStyle(),
    val searchEditTextStyle: SearchEditTextStyle = SearchEditTextStyle()
) : Parcelable
