/*
 * Builds the two-button remote-config advertising popup. It inflates the layout, wraps it in a
 * PopupWindow, and offers chained setters that bind the image and both buttons. Button texts and
 * the image source come from the AdWindowRemoteConfigData passed to the superclass. Each click
 * handler runs the caller's action first, then logs a Flurry event.
 */
package com.privovio.dalbetix.model.remoteconfig.popupwindow

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.model.remoteconfig.AdWindowRemoteConfigData

class AdvertisingPopupWindowWithTwoButton(
    adWindowRemoteConfigData: AdWindowRemoteConfigData,
    context: Context
) : AdvertisingPopupWindow(adWindowRemoteConfigData, context) {

    override val popupView: View =
        LayoutInflater.from(super.context).inflate(R.layout.popupwindow_remote_config, null, false)

    /**
     * -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; true makes the window focusable.
     */
    override val popupWindow: PopupWindow = PopupWindow(popupView, -1, -2, true)

    /**
     * Binds button one with button1Text and returns this for chaining; if action throws, the
     * Flurry log is skipped.
     */
    override fun setCancelButton(action: () -> Unit): AdvertisingPopupWindow {
        popupView.findViewById<Button>(R.id.pop_up_window_button_one).setOnClickListener {
            action.invoke()
            FlurryEventManager.logButtonOneEvent()
        }
        popupView.findViewById<Button>(R.id.pop_up_window_button_one).apply {
            text = adWindowRemoteConfigData.button1Text
        }
        return this
    }

    override fun setImage(action: () -> Unit): AdvertisingPopupWindow {
        // Glide loads notifyImage asynchronously, so the image can appear after the popup is
        // already shown.
        val builder: RequestBuilder<Drawable> = Glide.with(context)
            .load(adWindowRemoteConfigData.notifyImage)
        builder.into(popupView.findViewById<ImageView>(R.id.pop_up_window_image_view))
        popupView.findViewById<ImageView>(R.id.pop_up_window_image_view).setOnClickListener {
            action.invoke()
            FlurryEventManager.logImageClickEvent()
        }
        return this
    }

    /**
     * Same pattern as setCancelButton, but for button two and button2Text.
     */
    override fun setPositiveButton(action: () -> Unit): AdvertisingPopupWindow {
        popupView.findViewById<Button>(R.id.pop_up_window_button_two).setOnClickListener {
            action.invoke()
            FlurryEventManager.logButtonTwoEvent()
        }
        popupView.findViewById<Button>(R.id.pop_up_window_button_two).apply {
            text = adWindowRemoteConfigData.button2Text
        }
        return this
    }
}
