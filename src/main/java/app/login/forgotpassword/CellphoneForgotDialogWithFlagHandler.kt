/*
 * Wraps the forgot-password fragment as an (EventCode) -> Unit callback, so callers that only hold
 * a code can open the fragment's cellphone dialog.
 */
package app.login.forgotpassword

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.view.forgotpassword.ForgotPasswordFragment

/**
 * Shows the cellphone forgot-password dialog for a code, passing isSuccess = true.
 */
class CellphoneForgotDialogWithFlagHandler(
    private val fragment: ForgotPasswordFragment
) : (EventCode) -> Unit {

    override fun invoke(code: EventCode) {
        // Differs from CellphoneForgotDialogHandler only by setting isSuccess explicitly; the code
        // and action are forwarded unchanged.
        fragment.showCustomDialogOnUi(
            code = code,
            apiAction = ApiAction.FORGOT_PASSWORD_CELLPHONE,
            isSuccess = true
        )
    }
}
