/*
 * Holds parcelable resource IDs for an EditText's hint, text colors, background drawable and
 * border, and applies them to a view. applyStyleToView resolves each ID against the view's own
 * context. Fill color and border take effect only when the chosen background resource yields a
 * GradientDrawable.
 */
package com.privovio.community.style.common

import android.graphics.drawable.GradientDrawable
import android.os.Parcelable
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.privovio.community.R
import kotlinx.android.parcel.Parcelize

/**
 * 客製化 EditText 的 style.
 * @property background Int
 * @property backgroundColor Int
 * @property borderColor Int
 * @property borderWidth Int
 * @property hint Int
 * @property hintTextColor Int
 * @property textColor Int
 * @constructor
 */
@Parcelize
data class EditTextStyle(
    @DrawableRes
    val background: Int = R.drawable.community_shape_message_edit_text_background,

    @ColorRes
    val backgroundColor: Int = android.R.color.white,

    @ColorRes
    val borderColor: Int = android.R.color.transparent,

    @DimenRes
    val borderWidth: Int = R.dimen.community_default_non_dimen,

    @StringRes
    val hint: Int = R.string.community_reply_hint,

    @ColorRes
    val hintTextColor: Int = R.color.community_more,

    @ColorRes
    val textColor: Int = android.R.color.black
) : Parcelable {
    companion object {
        fun applyStyleToView(editText: EditText, style: EditTextStyle) {
            editText.setHint(style.hint)
            editText.setTextColor(ContextCompat.getColor(editText.context, style.textColor))
            editText.setHintTextColor(
                ContextCompat.getColor(
                    editText.context,
                    style.hintTextColor
                )
            )
            // Setting the background resource first is required, because the tint and stroke below
            // act on the drawable it installs.
            editText.setBackgroundResource(style.background)
            // mutate() keeps the color and stroke changes from leaking to other views that share
            // this drawable's state.
            val background = editText.background?.mutate()
            if (background is GradientDrawable) {
                background.setColor(
                    ContextCompat.getColor(
                        editText.context,
                        style.backgroundColor
                    )
                )

                // 邊框只在顏色與寬度都有效時才套用
                val borderColorValue = ContextCompat.getColor(editText.context, style.borderColor)
                // getDimension returns pixels as a float, and toInt truncates it, so 1.5px becomes
                // 1 and anything under 1px becomes 0.
                val borderWidthPx = editText.context.resources.getDimension(style.borderWidth).toInt()
                // The default transparent border resolves to color 0, so no stroke is drawn unless
                // both color and width are set.
                if (borderColorValue != 0 && borderWidthPx > 0) {
                    background.setStroke(borderWidthPx, borderColorValue)
                }
            }
        }
    }
}
