/*
 * Parcelable color and drawable resource IDs for one add-stock row, defaulting to a transparent
 * background and bundled icons; the view holder resolves them against its own context.
 */
package com.privovio.cunstomgroup.view.addstock.style

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.cunstomgroup.R
import kotlinx.android.parcel.Parcelize

@Parcelize
class ItemAddStockStyle(
    @ColorRes
    val backgroundColor:Int = android.R.color.transparent ,
    @DrawableRes
    val unChooseIcon:Int = R.drawable.custom_group_ic_uncheck,
    @DrawableRes
    val choosingIcon:Int = R.drawable.custom_group_ic_checking,
    @ColorRes
    val groupNameTextColor:Int = R.color.custom_group_item_add_stock_choose_name_color
) : Parcelable
