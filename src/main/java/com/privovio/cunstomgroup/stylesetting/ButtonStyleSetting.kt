/*
 * Holds parcelable color and dimension resource ids for a button's pressed (active), enabled and
 * disabled (unable) looks, and turns them into a background and a text color list. setBackground
 * loads three shape drawables, fills and strokes each through applyFillAndStroke, and combines
 * them in a StateListDrawable keyed on the enabled and pressed states. setText builds a
 * ColorStateList over the same three state sets, so text and background change together. Every
 * default points to a library resource, and @JvmOverloads lets Java callers pass only leading
 * arguments.
 */
package com.privovio.cunstomgroup.stylesetting

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Parcelable
import android.view.View
import android.widget.Button

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.privovio.cunstomgroup.R

import kotlinx.android.parcel.Parcelize

/**
 * All fields are resource ids, not resolved colors or pixels; they are resolved against the
 * button's Context only when setBackground or setText runs.
 */
@Parcelize
class ButtonStyleSetting @JvmOverloads constructor(
    @ColorRes val enableBackgroundColor: Int = R.color.default_enable_button_backgroundColor,
    @ColorRes val activeBackgroundColor: Int = R.color.default_active_button_backgroundColor,
    @ColorRes val unableBackgroundColor: Int = R.color.default_unable_button_backgroundColor,
    @ColorRes val enableTextColor: Int = R.color.default_enable_button_textColor,
    @ColorRes val activeTextColor: Int = R.color.default_active_button_textColor,
    @ColorRes val unableTextColor: Int = R.color.default_unable_button_textColor,
    @ColorRes val enableBorderColor: Int = R.color.default_enable_button_borderColor,
    @ColorRes val activeBorderColor: Int = R.color.default_active_button_borderColor,
    @ColorRes val unableBorderColor: Int = R.color.default_unable_button_borderColor,
    @DimenRes val borderWidth: Int = R.dimen.default_button_borderWidth
) : Parcelable {
    companion object {

        /**
         * Apply fill and stroke
         */
        private fun applyFillAndStroke(
            context: Context, background: Drawable,
            @ColorRes fillRes: Int, @ColorRes strokeRes: Int,
            @DimenRes widthRes: Int
        ) {
            (background as? GradientDrawable)?.let { gradientDrawable ->
                gradientDrawable.setColor(ContextCompat.getColor(context, fillRes))
                // Only a GradientDrawable is recolored; other drawables pass through unchanged. A
                // stroke is drawn only when the resolved color is non-zero, so a fully transparent
                // color means no border. The width is truncated to whole pixels, so 1.5px becomes
                // 1.
                ContextCompat.getColor(context, strokeRes).takeIf { it != 0 }?.let {
                    gradientDrawable.setStroke(
                        context.resources.getDimension(widthRes).toInt(),
                        it
                    )
                }
            }
        }

        /**
         * Set background
         */
        fun setBackground(
            button: View, styleSetting: ButtonStyleSetting,
            @DrawableRes activeShapeRes: Int,
            @DrawableRes enableShapeRes: Int,
            @DrawableRes unableShapeRes: Int
        ) {
            // If any of the three shapes fails to load, the method returns early and the button
            // keeps its current background.
            val activeBackground =
                ContextCompat.getDrawable(button.context, activeShapeRes) ?: return
            val enableBackground =
                ContextCompat.getDrawable(button.context, enableShapeRes) ?: return
            val unableBackground =
                ContextCompat.getDrawable(button.context, unableShapeRes) ?: return
            ButtonStyleSetting.applyFillAndStroke(
                button.context,
                enableBackground,
                styleSetting.enableBackgroundColor,
                styleSetting.enableBorderColor,
                styleSetting.borderWidth
            )
            ButtonStyleSetting.applyFillAndStroke(
                button.context,
                activeBackground,
                styleSetting.activeBackgroundColor,
                styleSetting.activeBorderColor,
                styleSetting.borderWidth
            )
            ButtonStyleSetting.applyFillAndStroke(
                button.context,
                unableBackground,
                styleSetting.unableBackgroundColor,
                styleSetting.unableBorderColor,
                styleSetting.borderWidth
            )
            // Order decides which background wins. An enabled pressed button matches the first
            // entry (active), an enabled unpressed one the second (enable), and any disabled
            // button the third (unable).
            val stateListDrawable = StateListDrawable().apply {
                addState(
                    intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                    activeBackground
                )
                addState(
                    intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed),
                    enableBackground
                )
                addState(
                    intArrayOf(-android.R.attr.state_enabled),
                    unableBackground
                )
            }
            button.background = stateListDrawable
        }

        /**
         * Set text colors for each button state
         */
        fun setText(
            button: Button,
            styleSetting: ButtonStyleSetting
        ) {
            // Rows pair by index with colors. Row 0 (enabled and pressed) uses activeTextColor,
            // row 1 (enabled, not pressed) uses enableTextColor, and row 2 (disabled) uses
            // unableTextColor, mirroring the background state list.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed),
                intArrayOf(-android.R.attr.state_enabled)
            )
            val colors = intArrayOf(
                ContextCompat.getColor(button.context, styleSetting.activeTextColor),
                ContextCompat.getColor(button.context, styleSetting.enableTextColor),
                ContextCompat.getColor(button.context, styleSetting.unableTextColor)
            )
            button.setTextColor(ColorStateList(states, colors))
        }
    }

    /**
     * The parcel carries only Int resource ids and no file descriptors, so no content flags are
     * reported.
     */
    override fun describeContents(): Int = 0
}
