/*
 * Extension functions that hide or show the soft keyboard through InputMethodManager; hiding acts
 * on whichever view currently has focus, while showing first forces the window's input state
 * visible.
 */
package com.privovio.cunstomgroup.ext

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

fun Activity.closeKeyBoard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    if (imm != null) {
        currentFocus?.also {
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}

fun Activity.showKeyBoard(view: View) {
    window.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
    )
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
    // The keyboard is requested only if the view accepts focus; otherwise nothing is shown.
    if (imm != null && view.requestFocus()) {
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
