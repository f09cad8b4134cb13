/*
 * Bundles the color resources for a stock row on the edit-group page into one Parcelable value, so
 * the whole style can be passed through a Bundle or Intent.
 */
package com.privovio.cunstomgroup.stylesetting.edit

import android.os.Parcelable

import androidx.annotation.ColorRes

import com.privovio.cunstomgroup.R

import kotlinx.android.parcel.Parcelize

@Parcelize
class EditCustomGroupStockCellStyle @JvmOverloads constructor(
        @ColorRes val backgroundColor: Int = android.R.color.transparent,
        @ColorRes val stockTextColor: Int = android.R.color.white,
        @ColorRes val sortButtonColor: Int = android.R.color.white,
        @ColorRes val sortingBackgroundColor: Int = R.color.edit_aciton_onMove_backgroundColor,
        @ColorRes val transferIconColor: Int = android.R.color.white,
        @ColorRes val divideLineColor: Int = R.color.edit_customGroup_stockList_itemDecoration_color
): Parcelable
