/*
 * Puts each non-null code received into the verification code field and enables the send button,
 * so the filled code can be submitted without further typing.
 */
package app.login.visitbind.verify.listener

import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import com.privovio.almevia.R
import com.privovio.almevia.view.visitbind.verify.VerifyFragment

internal class VerifyCodeObserver(
    private val fragment: VerifyFragment
) : Observer<String?> {
    override fun onChanged(value: String?) {
        value?.also {
            fragment.requireView().findViewById<EditText>(R.id.verify_code_editText).setText(it)
            fragment.requireView().findViewById<Button>(R.id.sendRequest_button).isEnabled = true
        }
    }
}
