/*
 * Shows each registration error code it receives as a custom dialog on the password fragment,
 * always paired with ApiAction.DEFAULT.
 */
package app.login.registry.listener

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.view.registery.RegistryCellphonePasswordFragment

class RegisterErrorHandler(
    private val fragment: RegistryCellphonePasswordFragment
) : (EventCode) -> Unit {

    override fun invoke(code: EventCode) {
        fragment.showCustomDialogOnUi(
            code,
            ApiAction.DEFAULT
        )
    }
}
