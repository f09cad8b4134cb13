/*
 * Groups the colors, icons, tab layout styles, button styles and list cell styles that theme a
 * custom-group editing screen into one immutable Parcelable value. Each property is a constructor
 * val with a default, and @JvmOverloads gives Java callers overloads that fill trailing arguments
 * from those defaults. @Parcelize generates the parceling code, so the style can be passed in a
 * Bundle or Intent.
 */
package com.privovio.cunstomgroup.stylesetting.edit

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.stylesetting.ButtonStyleSetting
import com.privovio.cunstomgroup.stylesetting.TabLayoutStyle
import kotlinx.android.parcel.Parcelize

/**
 * The Int color and icon fields are resource IDs, not ARGB values, and must be resolved through
 * resources before use. The error-retry button default is transparent in every state, with white
 * borders and text and a dimension-resource border width.
 */
@Parcelize
class EditCustomGroupViewStyle @JvmOverloads constructor(
    @ColorRes val backgroundColor: Int = R.color.edit_customGroup_backgroundColor,
    @ColorRes val backButtonImageColor: Int = android.R.color.white,
    val editToolbarTabLayoutStyle: TabLayoutStyle = TabLayoutStyle(),
    val editStockListTabLayoutStyle: TabLayoutStyle = TabLayoutStyle(),
    @ColorRes val addStockSuggestTextColor: Int = android.R.color.white,

    val addStockButtonStyle: ButtonStyleSetting = ButtonStyleSetting(),
    val addGroupButtonStyle: ButtonStyleSetting = ButtonStyleSetting(),

    val editStockCellStyle: EditCustomGroupStockCellStyle = EditCustomGroupStockCellStyle(),
    val editGroupCellStyle: EditCustomGroupGroupCellStyle = EditCustomGroupGroupCellStyle(),
    val editStockListErrorButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting(
        enableBackgroundColor = android.R.color.transparent,
        unableBackgroundColor = android.R.color.transparent,
        activeBackgroundColor = android.R.color.transparent,
        enableBorderColor = android.R.color.white,
        unableBorderColor = android.R.color.white,
        activeBorderColor = android.R.color.white,
        enableTextColor = android.R.color.white,
        unableTextColor = android.R.color.white,
        activeTextColor = android.R.color.white,
        borderWidth = R.dimen.error_retry_borderWidth
    ),
    @ColorRes val errorMessageTextColor: Int = android.R.color.white,
    @DrawableRes val networkErrorIcon: Int = R.drawable.ic_edit_nowifi,
    @DrawableRes val serverErrorIcon: Int = R.drawable.ic_edit_servererror
) : Parcelable
