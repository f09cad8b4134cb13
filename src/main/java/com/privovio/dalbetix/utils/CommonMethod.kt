/*
 * Hides the soft keyboard for whichever view currently has focus in the given activity.
 */
package com.privovio.dalbetix.utils

import android.app.Activity
import android.content.Context.INPUT_METHOD_SERVICE
import android.view.inputmethod.InputMethodManager

class CommonMethod {
    companion object {
        fun closeKeyBoard(context:Activity){
            val inputMethodManager =
                context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            val view = context.currentFocus
            // With no focused view there is no window token, so nothing is hidden. HIDE_NOT_ALWAYS
            // keeps a keyboard that was shown with SHOW_FORCED.
            if (view != null) inputMethodManager.hideSoftInputFromWindow(
                view.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }
}
