/*
 * Routes the keyboard's Done action in a text field to a forgot-password request on the
 * ForgotPasswordFragment held as target. The mode chooses whether the typed text is sent as an
 * email or as a cellphone number.
 */
package unnamed

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.privovio.almevia.view.forgotpassword.ForgotPasswordFragment

class ForgotPasswordEditorActionListener(
    private val mode: Int,
    private val target: Any
) : TextView.OnEditorActionListener {

    /**
     * Returns true only when Done was pressed and a request went out, so other editor actions fall
     * back to default handling. v must be non-null. A mode other than 0 or 1 throws
     * NullPointerException.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (mode) {
            0 -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    (target as ForgotPasswordFragment).sendEmailRequest(v!!.text.toString())
                    return true
                }
                return false
            }
            1 -> {
                // Example: "0912-345 678" is sent as "0912345678".
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Strip every non-digit character before sending
                    (target as ForgotPasswordFragment).sendCellphoneRequest(
                        v!!.text
                            .toString()
                            .replace(Regex("\\D+"), "")
                    )
                    return true
                }
                return false
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
