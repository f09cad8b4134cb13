/*
 * Builds color state lists and drawables that style buttons and edit fields from color, dimension
 * and drawable resource ids. Every color lookup goes through getColorCompat, and the
 * ButtonStyleSetting overloads only unpack a setting's fields into the resource-id versions. In
 * the state lists, enabled and pressed maps to the active color, enabled and not pressed to the
 * normal color, and, in the request-button versions, not enabled to the unable color. Drawables
 * are mutated before they are tinted so that the changes stay on that copy and not on the drawable
 * state shared by other users of the same resource.
 */
package com.privovio.almevia.extension

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.privovio.almevia.R
import com.privovio.almevia.module.style.ButtonStyleSetting

internal fun Context.getCanActiveButtonTextColor(
    normalTextColor: Int,
    activeTextColor: Int
): ColorStateList {
    // A view takes the first row that matches its state, so the pressed row must come before the
    // not-pressed row; a disabled view has no row of its own here.
    val states = arrayOf(
        intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
        intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed)
    )
    // Colors pair with the state rows by index, and both arguments are resolved as color resource
    // ids.
    val textColors = intArrayOf(
        getColorCompat(activeTextColor),
        getColorCompat(normalTextColor)
    )
    return ColorStateList(states, textColors)
}

/**
 * The setting's enableTextColor becomes the unpressed color and activeTextColor the pressed one.
 */
internal fun Context.getCanActiveButtonTextColor(buttonStyleSetting: ButtonStyleSetting) =
    getCanActiveButtonTextColor(
        buttonStyleSetting.enableTextColor,
        buttonStyleSetting.activeTextColor
    )

/**
 * Get current Color Int with this Context.
 *
 * @param id Which Color Resource ID that you want to get.
 */
@ColorInt
internal fun Context.getColorCompat(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

/**
 * According to backgroundShapeResId to create GradientDrawable, and then
 * set it backgroundColorResId as color.
 *
 * @param backgroundShapeResId The shape what we want to create.
 * @param backgroundColorResId To set which color for the shape.
 * @return The GradientDrawable that according bounder shape resource id and set it solid color to background.
 * If error will return empty GradientDrawable.
 */
internal fun Context.getEditTextBackgroundDrawable(
    @DrawableRes backgroundShapeResId: Int,
    @ColorRes backgroundColorResId: Int
) =
    getDrawable(backgroundShapeResId)?.mutate()?.let { drawable ->
        (drawable as? GradientDrawable)?.apply {
            // If getDrawable returns null or the shape is not a GradientDrawable, the chain yields
            // null and the elvis hands back a new, empty GradientDrawable.
            setColor(getColorCompat(backgroundColorResId))
        }
    } ?: GradientDrawable()

internal fun Context.setEditTextBorderColorAndWidth(
    view: View,
    @ColorRes borderColor: Int,
    @DimenRes borderWidth: Int
) {
    // Mutating first keeps the new stroke off other views that share this background resource.
    // Backgrounds that are not GradientDrawable stay unchanged. getDimension gives pixels as a
    // float, and toInt truncates it, so 1.5 px becomes 1.
    view.background.mutate().apply {
        (this as? GradientDrawable)?.setStroke(resources.getDimension(borderWidth).toInt(), getColorCompat(borderColor))
    }
}

/**
 * Get button can active text color list.
 *
 * @param normalTextColor The normal enable textColor.
 * @param activeTextColor The click textColor.
 */
internal fun Context.getRequestButtonTextColor(
    @ColorRes normalTextColor: Int,
    @ColorRes activeTextColor: Int,
    @ColorRes unableTextColor: Int
): ColorStateList {
    // The disabled row matches any view whose state lacks state_enabled, while the two enabled
    // rows split on pressed.
    val states = arrayOf(
        intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
        intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed),
        intArrayOf(-android.R.attr.state_enabled)
    )
    val textColors = intArrayOf(
        getColorCompat(activeTextColor),
        getColorCompat(normalTextColor),
        getColorCompat(unableTextColor)
    )
    return ColorStateList(states, textColors)
}

/**
 * Get request button by own specific shape.
 *
 * @param backgroundColorResId The normal background.
 * @param backgroundActiveColorResId The click background
 * @param backgroundUnableColorResId The not enable background.
 */
internal fun Context.getRequestButtonBackground(
    backgroundColorResId: Int,
    backgroundActiveColorResId: Int,
    backgroundUnableColorResId: Int,
    enableBorderColor: Int,
    activeBorderColor: Int,
    unableBorderColor: Int,
    unableBorderWidthResId: Int
): StateListDrawable {

    // Each of the three shapes is loaded and mutated on its own, so tinting one never changes the
    // others.
    val drawableOne = getDrawable(R.drawable.visit_bind_shape_send_request_button_enable_background)
        ?.mutate() as? GradientDrawable
    val drawableTwo = getDrawable(R.drawable.visit_bind_shape_send_request_button_active_background)
        ?.mutate() as? GradientDrawable
    val drawableThree = getDrawable(R.drawable.visit_bind_shape_send_request_button_unable_background)
        ?.mutate() as? GradientDrawable

    // If any of the three shapes is missing or not a GradientDrawable, the function returns a
    // StateListDrawable with no states.
    return if (drawableOne != null && drawableTwo != null && drawableThree != null) {
        // One width, read from unableBorderWidthResId, is used for all three borders.
        val borderWidth = resources.getDimension(unableBorderWidthResId).toInt()
        drawableOne.setColor(getColorCompat(backgroundColorResId))
        // The check compares resource ids: passing android.R.color.transparent skips setStroke, so
        // the shape keeps whatever stroke its resource defines.
        if (enableBorderColor != android.R.color.transparent) {
            drawableOne.setStroke(
                borderWidth,
                ColorStateList.valueOf(getColorCompat(enableBorderColor))
            )
        }
        drawableTwo.setColor(getColorCompat(backgroundActiveColorResId))
        if (activeBorderColor != android.R.color.transparent) {
            drawableTwo.setStroke(
                borderWidth,
                ColorStateList.valueOf(getColorCompat(activeBorderColor))
            )
        }
        drawableThree.setColor(getColorCompat(backgroundUnableColorResId))
        if (unableBorderColor != android.R.color.transparent) {
            drawableThree.setStroke(
                borderWidth,
                ColorStateList.valueOf(getColorCompat(unableBorderColor))
            )
        }
        // States are matched in the order they are added, so the pressed state is added before the
        // not-pressed one.
        StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                drawableTwo
            )
            addState(
                intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed),
                drawableOne
            )
            addState(
                intArrayOf(-android.R.attr.state_enabled),
                drawableThree
            )
        }
    } else {
        StateListDrawable()
    }
}

/**
 * The setting's color fields are passed through as color resource ids.
 */
internal fun Context.getRequestButtonTextColor(buttonStyleSetting: ButtonStyleSetting): ColorStateList =
    getRequestButtonTextColor(
        buttonStyleSetting.enableTextColor,
        buttonStyleSetting.activeTextColor,
        buttonStyleSetting.unableTextColor
    )

/**
 * The setting's borderWidth is read as a dimension resource id, and that one width applies to
 * every state.
 */
internal fun Context.getRequestButtonBackground(buttonStyleSetting: ButtonStyleSetting) =
    getRequestButtonBackground(
        buttonStyleSetting.enableBackgroundColor,
        buttonStyleSetting.activeBackgroundColor,
        buttonStyleSetting.unableBackgroundColor,
        buttonStyleSetting.enableBorderColor,
        buttonStyleSetting.activeBorderColor,
        buttonStyleSetting.unableBorderColor,
        buttonStyleSetting.borderWidth
    )
