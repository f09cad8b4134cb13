/*
 * Builds the advertising popup from a layout with an image and one button. Glide loads the
 * config's notifyImage into the image, and the button shows button2Text. Each click runs the
 * caller's action and then logs an event through FlurryEventManager. Setters return this, so they
 * can be chained before showAt.
 */
package com.privovio.dalbetix.model.remoteconfig.popupwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import com.bumptech.glide.Glide
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.model.remoteconfig.AdWindowRemoteConfigData

class AdvertisingPopupWindowWithOneButton(adWindowRemoteConfigData: AdWindowRemoteConfigData,
                                          context: Context
): AdvertisingPopupWindow(adWindowRemoteConfigData, context) {
    /**
     * Inflated with a null parent, so the size comes from the PopupWindow below rather than from a
     * container.
     */
    override val popupView: View = LayoutInflater.from(context).inflate(R.layout.popup_window_remoteconfig_type2, null, false)
    /**
     * The popup is full width and content height, and the true argument makes it focusable, so it
     * receives key events such as back.
     */
    override val popupWindow: PopupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    override fun setImage(action: () -> Unit): AdvertisingPopupWindow {
        Glide.with(context)
            .load(adWindowRemoteConfigData.notifyImage)
            .into(popupView.findViewById<ImageView>(R.id.pop_up_window_image_view))

        // Replaces any earlier listener, so calling setImage twice keeps only the last action.
        popupView.findViewById<ImageView>(R.id.pop_up_window_image_view).setOnClickListener(ImageClickListener {
            action()
        })

        return this
    }

    override fun setPositiveButton(action: () -> Unit): AdvertisingPopupWindow {
        popupView.findViewById<Button>(R.id.pop_up_window_button_two).setOnClickListener(ButtonTwoClickListener {
            action()
        })

        popupView.findViewById<Button>(R.id.pop_up_window_button_two).apply {
            text = adWindowRemoteConfigData.button2Text
        }

        return this
    }

    /**
     * Ignores the action and returns the popup unchanged, so chains through the base type still
     * work.
     */
    override fun setCancelButton(action: () -> Unit): AdvertisingPopupWindow {
        return this
    }

    class ButtonTwoClickListener(private val action: () -> Unit): View.OnClickListener {
        override fun onClick(view: View?) {
            // The action runs before logging, so if the action throws, the button-two event is not
            // logged.
            action()
            FlurryEventManager.logButtonTwoEvent()
        }

    }

    class ImageClickListener(private val action: () -> Unit): View.OnClickListener {
        override fun onClick(view: View?) {
            // Same order as the button listener: action first, then the image-click event.
            action()
            FlurryEventManager.logImageClickEvent()
        }
    }
}
