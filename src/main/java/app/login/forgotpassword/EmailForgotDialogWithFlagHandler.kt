/*
 * Wraps the forgot-password fragment as an (EventCode) -> Unit callback, so callers holding only
 * an EventCode can open the fragment's email dialog.
 */
package app.login.forgotpassword

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.view.forgotpassword.ForgotPasswordFragment

/**
 * Shows the email forgot-password dialog for a code, passing isSuccess = true.
 */
class EmailForgotDialogWithFlagHandler(
    private val fragment: ForgotPasswordFragment
) : (EventCode) -> Unit {

    override fun invoke(code: EventCode) {
        // Differs from EmailForgotDialogHandler only by setting isSuccess explicitly; the code and
        // action pass through unchanged.
        fragment.showCustomDialogOnUi(
            code = code,
            apiAction = ApiAction.FORGOT_PASSWORD_EMAIL,
            isSuccess = true
        )
    }
}
