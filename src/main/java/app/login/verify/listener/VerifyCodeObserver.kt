/*
 * Fills in a verify code pushed from LiveData. Each non-null value is cast to String, written into
 * the code field, and then enables the send button. Null values are ignored, and a non-String
 * value throws on the cast.
 */
package app.login.verify.listener

import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import com.privovio.almevia.R
import com.privovio.almevia.view.verify.VerifyFragment

class VerifyCodeObserver<T>(
    private val verifyFragment: VerifyFragment
) : Observer<T> {

    override fun onChanged(t: T) {
        (t as String?)?.let {
            verifyFragment.requireView().findViewById<EditText>(R.id.verify_code_editText).setText(it)
            verifyFragment.requireView().findViewById<Button>(R.id.sendRequest_button).apply {
                isEnabled = true
            }
        }
    }
}
