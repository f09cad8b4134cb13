/*
 * Completes code verification when the success flag is true, choosing a path by the stored guest
 * flag. Guests move to the password page, built from the fragment's cellphone, its displayed
 * country code and the code now in the verify field. Other users close the activity with an OK
 * result that carries the cellphone. A false or null flag does nothing.
 */
package app.login.visitbind.verify.listener

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.privovio.almevia.R
import com.privovio.almevia.VisitBindingHelper
import com.privovio.almevia.extension.replaceFragment
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.view.visitbind.registery.RegistryCellphonePasswordFragment
import com.privovio.almevia.view.visitbind.verify.VerifyFragment
import com.privovio.tools_android.extension.hideKeyBoard
import org.koin.android.ext.android.get

internal class VerifyFragmentSuccessObserver(
    private val fragment: VerifyFragment
) : Observer<Boolean?> {
    override fun onChanged(success: Boolean?) {
        success?.apply {
            // The guest flag is read from the shared preference manager, resolved through Koin at
            // the moment success arrives.
            if (success) {
                // Guests go on to set a password; others return the result right away
                if (fragment.get<AlmeViaSharedPreferenceManager>().isGuest) {
                    (RegistryCellphonePasswordFragment.newInstance(
                        cellphone = fragment.cellphone,
                        countryCode = fragment.showCountryCode,
                        smsCode = fragment.requireView().findViewById<EditText>(R.id.verify_code_editText).text.toString()
                    )).run {
                        // clearDealBackPressed is called and isVerifyFinish set before the page is
                        // replaced, so the fragment already reads as finished when replaceFragment
                        // runs.
                        fragment.clearDealBackPressed()
                        fragment.isVerifyFinish = true
                        fragment.activity?.hideKeyBoard()
                        (fragment.activity as? AppCompatActivity)?.replaceFragment(
                            targetFragment = this,
                            enumTag = "RegistryCPFull"
                        )
                    }
                } else {
                    // Non-guests end the flow with a result that carries the bound cellphone.
                    // setResult must come before finish to reach the caller.
                    fragment.activity?.setResult(
                        AppCompatActivity.RESULT_OK,
                        VisitBindingHelper.createSuccessDataIntent(fragment.cellphone)
                    )
                    // With no activity attached, both setResult and finish are skipped, and no
                    // result is delivered.
                    fragment.activity?.finish()
                }
            }
        }
    }
}
