/*
 * Static helpers for common activity UI chores: binding a toolbar as the support action bar while
 * showing the title in a separate text view, hiding and showing the soft keyboard through the
 * input method service, and dismissing an error dialog found by a fixed tag. The helpers share no
 * state and can be called in any order.
 */
package com.privovio.almevia.util

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class AlmeViaCommandMethod {
    companion object {

        fun setToolbar(
            title: String,
            parentActivity: AppCompatActivity?,
            toolbar: Toolbar?,
            titleTextView: TextView,
            displayHomeAndUpEnabled: Boolean = true
        ) {
            titleTextView.text = title
            parentActivity?.setSupportActionBar(toolbar)
            parentActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(displayHomeAndUpEnabled)
            // Blanked after setSupportActionBar so the toolbar does not show the activity title
            // next to titleTextView.
            toolbar?.title = ""
        }

        fun closeKeyBoard(activity: Activity) {
            val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager

            imm?.let {
                // Hiding needs a window token, taken from the focused view; with no focused view
                // the keyboard is left alone.
                val view = activity.currentFocus
                view?.let {
                    with(imm) {
                        hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
            }
        }

        /**
         * Only a DialogFragment tagged "Error_CustomDialog" is dismissed, with state loss allowed
         * so the call works even after state is saved.
         */
        fun closeUnCloseCustomDialogFragment(fragmentManager: FragmentManager) {
            val ngDialogFragment =
                fragmentManager.findFragmentByTag("Error_CustomDialog") as? DialogFragment

            ngDialogFragment?.dismissAllowingStateLoss()
        }

        fun showKeyBoard(context: Activity, view: View) {
            context.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

            val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager

            imm?.let {
                // The keyboard is requested only if the view actually took focus.
                val isFocus = view.requestFocus()
                if (isFocus)
                    with(imm) { showSoftInput(view, InputMethodManager.SHOW_IMPLICIT) }
            }
        }

    }
}
