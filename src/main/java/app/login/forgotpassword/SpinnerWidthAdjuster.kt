/*
 * Runnable that makes the country-code spinner's selected item view and its dropdown as wide as
 * the spinner itself. View.width is 0 until the spinner has been laid out, so running this before
 * layout sets both widths to 0.
 */
package app.login.forgotpassword

import androidx.appcompat.widget.AppCompatSpinner
import com.privovio.almevia.R
import com.privovio.almevia.view.forgotpassword.ForgotPasswordFragment

class SpinnerWidthAdjuster(
    val fragment: ForgotPasswordFragment
) : Runnable {

    override fun run() {
        val selectedView =
            fragment.requireView().findViewById<AppCompatSpinner>(R.id.cellphone_countryCode_spinner).selectedView
        // The LayoutParams object of the selected view is changed in place rather than replaced.
        val layoutParams = selectedView.layoutParams
        layoutParams.width =
            fragment.requireView().findViewById<AppCompatSpinner>(R.id.cellphone_countryCode_spinner).width
        // The dropdown popup gets the same width, so its rows match the closed spinner.
        fragment.requireView().findViewById<AppCompatSpinner>(R.id.cellphone_countryCode_spinner).dropDownWidth =
            fragment.requireView().findViewById<AppCompatSpinner>(R.id.cellphone_countryCode_spinner).width
    }
}
