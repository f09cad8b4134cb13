/*
 * Holds the Android resource ids for one row of the transfer dialog: a background colour, four
 * state icons, two text colours and two bracketed info strings. It is Parcelable so it can be
 * passed inside a Bundle.
 */
package com.privovio.cunstomgroup.stylesetting.transferdialog

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.privovio.cunstomgroup.R
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so callers can override one id by name and keep the rest.
 */
@Parcelize
class TransferCellStyle(
    @ColorRes val backgroundColor: Int = android.R.color.transparent,
    @DrawableRes val hasInGroupIcon: Int = R.drawable.custom_group_ic_checked,
    @DrawableRes val fromIcon: Int = R.drawable.ic_transfer_delete,
    @DrawableRes val unChooseIcon: Int = R.drawable.custom_group_ic_uncheck,
    @DrawableRes val choosingIcon: Int = R.drawable.custom_group_ic_checking,
    @ColorRes val notAbleToSelectInfoTextColor: Int = R.color.add_entry_has_in_group_textColor,
    @ColorRes val groupNameTextColor: Int = R.color.add_entry_customgroup_textColor,
    @StringRes val fromGroupInfoText: Int = R.string.custom_group_kit_transfer_page_original_list_with_brackets,
    @StringRes val hasInGroupInfoText: Int = R.string.custom_group_kit_add_stock_page_has_added_with_brackets
) : Parcelable
