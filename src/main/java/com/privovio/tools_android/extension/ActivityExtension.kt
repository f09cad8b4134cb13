/*
 * Activity helpers that show or hide the soft keyboard and report whether the activity can still
 * be used.
 */
package com.privovio.tools_android.extension

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/**
 * Show keyboard
 */
fun Activity.showKeyBoard(view: View?) {
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    val inputMethodManager =
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Focus moves to the given view before the toggle, so the keyboard opens for it.
    if (view != null) {
        view.requestFocus()
    }
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

/**
 * Hide keyboard
 */
fun Activity.hideKeyBoard(view: View? = null) {
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    // An explicit view wins over the focused one; with neither, the keyboard is left alone.
    val currentFocusedView = view ?: currentFocus
    if (currentFocusedView != null) {
        inputMethodManager.hideSoftInputFromWindow(
            currentFocusedView.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }
}

/**
 * False once the activity is finishing or destroyed.
 */
fun Activity.isAvailable() = !isFinishing && !isDestroyed
