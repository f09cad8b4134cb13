/*
 * Describes the search input as resource IDs: the five EditTextStyle fields it overrides, plus
 * start and clear icon drawables. The companion's appendStyleToView applies a style to an EditText
 * by reusing the base class logic and then adding the start icon.
 */
package com.privovio.cunstomgroup.stylesetting.search

import android.os.Parcelable
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.stylesetting.EditTextStyle
import kotlinx.android.parcel.Parcelize

@Parcelize
class SearchEditTextStyle(
    @ColorRes override val inputBorderColor: Int = android.R.color.transparent,
    @DimenRes override val inputBorderWidth: Int = R.dimen.default_editText_borderWidth,
    @ColorRes override val inputBackgroundColor: Int = R.color.search_editText_backgroundTint,
    @ColorRes override val inputHintTextColor: Int = R.color.search_editText_textColorHint,
    @ColorRes override val inputTextColor: Int = android.R.color.white,
    @DrawableRes val inputStartIcon: Int = R.drawable.ic_search,
    @DrawableRes val inputClearIcon: Int = R.drawable.ic_search_clear
) : EditTextStyle(), Parcelable {

    companion object {
        /**
         * Works on an existing view, so call it after the EditText is inflated.
         */
        fun appendStyleToView(editText: EditText, editStyle: SearchEditTextStyle) {
            EditTextStyle.appendStyleToView(editText, editStyle)
            // A resource ID of 0 means no drawable, so the icon goes on the left and the top,
            // right and bottom drawables are cleared. Because this runs after the base call, these
            // drawables replace any that call sets.
            editText.setCompoundDrawablesWithIntrinsicBounds(editStyle.inputStartIcon, 0, 0, 0)
        }
    }
}
