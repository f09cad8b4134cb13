/*
 * Moves the registry cellphone screen on to code verification when verification data arrives. It
 * reads the selected country code and the typed number from the form. If the activity handles SMS
 * broadcasts, it registers an SMS consent receiver. It then switches to a verify fragment set up
 * from the data's code duration and resend interval.
 */
package app.login.visitbind.registry.listener

import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.privovio.almevia.R
import com.privovio.almevia.extension.changeFragment
import com.privovio.almevia.module.callback.IHandleSmsBroadcast
import com.privovio.almevia.module.sms.SmsVerifyUtil
import com.privovio.almevia.module.variable.VerifyData
import com.privovio.almevia.view.visitbind.registery.RegistryCellphoneFragment
import com.privovio.almevia.view.visitbind.verify.VerifyFragment

internal class RegistryCellphoneVerifyObserver(
    private val fragment: RegistryCellphoneFragment
) : Observer<VerifyData?> {
    override fun onChanged(verifyData: VerifyData?) {
        verifyData?.apply {
            // The country code is the string form of the spinner's selected item. For the number
            // below, typed text such as 0912-345 678 becomes 0912345678 once non-digits are
            // stripped.
            val code = fragment.requireView().findViewById<Spinner>(R.id.cellphone_countryCode_spinner)
                .selectedItem
                .toString()
            // Keep only the digits of the typed number
            val number = fragment.requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText)
                .text
                .toString()
                .replace("\\D+".toRegex(), "")

            (fragment.activity as? IHandleSmsBroadcast)?.apply {
                // Activities that do not implement IHandleSmsBroadcast get no consent receiver,
                // and the verify page still opens for them. verifyCodeDuration fills two arguments
                // of createFragment.
                SmsVerifyUtil.registerSmsConsentReceiver(this)
            }

            (fragment.activity as? AppCompatActivity)?.changeFragment(
                fromFragment = fragment,
                targetFragment = VerifyFragment.createFragment(
                    fragment.parentFragmentManager,
                    1,
                    verifyData.verifyCodeDuration,
                    verifyData.verifyCodeDuration,
                    verifyData.verifyCodeResendInterval,
                    code,
                    number,
                    null,
                    fragment.getString(R.string.visit_bind_registry_cellphone_title)
                ),
                enumTag = "VerifyFragment"
            )
        }
    }
}
