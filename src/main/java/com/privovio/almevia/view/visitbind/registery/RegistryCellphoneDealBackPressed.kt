/*
 * Handles back presses: dealBackPressedSelf returns the mutable canDealEvent flag, and
 * onBackPressed runs the optional callback if one was given.
 */
package com.privovio.almevia.view.visitbind.registery

import com.privovio.almevia.module.callback.IDealBackPressed

class RegistryCellphoneDealBackPressed(var canDealEvent: Boolean, private val callback: (() -> Unit)?) :
        IDealBackPressed {
    override fun dealBackPressedSelf(): Boolean {
        return canDealEvent
    }

    override fun onBackPressed() {
        callback?.invoke()
    }
}
