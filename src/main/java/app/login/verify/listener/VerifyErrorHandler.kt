/*
 * Displays every verify error code it receives as a custom dialog on the verify fragment, using
 * ApiAction.DEFAULT.
 */
package app.login.verify.listener

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.view.verify.VerifyFragment

class VerifyErrorHandler(
    private val fragment: VerifyFragment
) : (EventCode) -> Unit {

    override fun invoke(code: EventCode) {
        fragment.showCustomDialogOnUi(
            code,
            ApiAction.DEFAULT
        )
    }
}
