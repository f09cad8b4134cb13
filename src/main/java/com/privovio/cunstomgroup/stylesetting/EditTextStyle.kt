/*
 * Holds parcelable resource ids for an EditText's text, hint, fill and border colors and its
 * border width, and applies them through the companion's appendStyleToView. The class and its
 * properties are open, so subclasses can supply other values by overriding them. Colors are
 * resolved against the EditText's own context only when the style is applied.
 */
package com.privovio.cunstomgroup.stylesetting

import android.graphics.drawable.GradientDrawable
import android.os.Parcelable
import android.widget.EditText

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

import com.privovio.cunstomgroup.R

import kotlinx.android.parcel.Parcelize

@Parcelize
open class EditTextStyle(
    @ColorRes open val inputBorderColor: Int = android.R.color.transparent,
    @DimenRes open val inputBorderWidth: Int = R.dimen.default_editText_borderWidth,
    @ColorRes open val inputBackgroundColor: Int =
        R.color.edit_customGroup_group_name_editText_backgroundColor,
    @ColorRes open val inputHintTextColor: Int = R.color.edit_group_name_textColorHint,
    @ColorRes open val inputTextColor: Int = android.R.color.white
) : Parcelable {
    companion object {

        fun appendStyleToView(
            editText: EditText,
            style: EditTextStyle
        ) {
            val context = editText.context
            editText.setTextColor(ContextCompat.getColor(context, style.inputTextColor))
            editText.setHintTextColor(ContextCompat.getColor(context, style.inputHintTextColor))
            (editText.background?.mutate() as? GradientDrawable)?.let { gradientDrawable ->
                gradientDrawable.setColor(ContextCompat.getColor(context, style.inputBackgroundColor))
                // The background is mutated before recoloring, so other views sharing the drawable
                // stay unchanged; backgrounds that are not a GradientDrawable are skipped. The
                // border is drawn only when the resolved color is not fully transparent, which is
                // the default.
                ContextCompat.getColor(context, style.inputBorderColor)
                    .takeIf { it != android.graphics.Color.TRANSPARENT }?.let {
                        gradientDrawable.setStroke(
                            editText.context.resources.getDimension(style.inputBorderWidth).toInt(),
                            it
                        )
                    }
            }
        }
    }

    fun appendToView(editText: EditText) {

    }

    override fun describeContents(): Int = 0
}
