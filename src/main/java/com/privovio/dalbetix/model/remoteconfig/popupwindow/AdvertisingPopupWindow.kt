/*
 * Base for a remote-config advertising popup. Subclasses supply the inflated view and the
 * PopupWindow, and wire the image and button actions through setters that return the popup so
 * calls chain. showAt then displays it centred.
 */
package com.privovio.dalbetix.model.remoteconfig.popupwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.privovio.dalbetix.model.remoteconfig.AdWindowRemoteConfigData

abstract class AdvertisingPopupWindow(val adWindowRemoteConfigData: AdWindowRemoteConfigData,
                                      val context: Context
) {

    abstract fun setImage(action: () -> Unit): AdvertisingPopupWindow

    abstract fun setPositiveButton(action: () -> Unit): AdvertisingPopupWindow

    abstract fun setCancelButton(action: () -> Unit): AdvertisingPopupWindow

    abstract val popupWindow: PopupWindow

    abstract val popupView: View

    fun dismiss() {
        popupWindow.dismiss()
    }

    fun showAt(view: View) {
        // Posting defers the show until the anchor's message queue runs, because showAtLocation
        // needs the anchor attached to a window.
        view.post {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
        }
    }
}
