package com.privovio.almevia.module.callback

/**
 * A page that takes over the back key: when [dealBackPressedSelf] is true, the host calls
 * [onBackPressed] here instead of its own.
 */
interface IDealBackPressed {
    fun dealBackPressedSelf(): Boolean

    fun onBackPressed()
}
