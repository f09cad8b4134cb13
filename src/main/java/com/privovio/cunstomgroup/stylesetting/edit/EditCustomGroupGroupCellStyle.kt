package com.privovio.cunstomgroup.stylesetting.edit

import android.os.Parcelable

import androidx.annotation.ColorRes

import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.stylesetting.ButtonStyleSetting
import com.privovio.cunstomgroup.stylesetting.EditTextStyle

import kotlinx.android.parcel.Parcelize

/**
 * 編輯群組頁面嵌入分類列表的視圖的相關樣式
 */
@Parcelize
class EditCustomGroupGroupCellStyle @JvmOverloads constructor(
        @ColorRes val backgroundColor: Int = android.R.color.transparent,
        @ColorRes val stockTextColor: Int = android.R.color.white,
        @ColorRes val sortButtonColor: Int = android.R.color.white,
        @ColorRes val sortingBackgroundColor: Int = R.color.edit_aciton_onMove_backgroundColor,
        @ColorRes val renameImageColor: Int = android.R.color.white,
        @ColorRes val divideLineColor: Int = R.color.edit_customGroup_stockList_itemDecoration_color,
        val editButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting(enableBackgroundColor = android.R.color.white,
                activeBackgroundColor = android.R.color.white,
                enableTextColor = R.color.edit_customGroup_edit_group_name_complete_button_textColor,
                activeTextColor = R.color.edit_customGroup_edit_group_name_complete_button_textColor),
        val editTextStyle: EditTextStyle = EditTextStyle()
): Parcelable
