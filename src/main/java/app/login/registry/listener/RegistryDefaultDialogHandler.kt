/*
 * Callback that shows any EventCode in the cellphone registration fragment's dialog under
 * ApiAction.DEFAULT, so code that holds only a code can trigger that dialog.
 */
package app.login.registry.listener

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.view.registery.RegistryCellphoneFragment

class RegistryDefaultDialogHandler(
    private val fragment: RegistryCellphoneFragment
) : (EventCode) -> Unit {

    override fun invoke(eventCode: EventCode) {
        fragment.showCustomDialogOnUi(
            code = eventCode,
            apiAction = ApiAction.DEFAULT
        )
    }
}
