/*
 * Reports failures on the cellphone password step as dialogs. Each non-null event code hides the
 * keyboard and opens a failure dialog typed by that code. The password fragment is passed as the
 * listener for the dialog's outcome.
 */
package app.login.visitbind.registry.listener

import androidx.lifecycle.Observer
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.view.customdialog.CustomDialogFragment
import com.privovio.almevia.view.visitbind.registery.RegistryCellphonePasswordFragment
import com.privovio.tools_android.extension.hideKeyBoard

internal class RegistryCellphonePasswordErrorObserver(
    private val fragment: RegistryCellphonePasswordFragment
) : Observer<EventCode?> {
    override fun onChanged(eventCode: EventCode?) {
        // Null codes are ignored, so posting null opens nothing and leaves any dialog already
        // shown in place.
        eventCode?.apply {
            fragment.activity?.hideKeyBoard()
            CustomDialogFragment
                .newInstance(
                    type = eventCode,
                    isSuccess = false,
                    apiAction = ApiAction.DEFAULT,
                    listener = fragment
                )
                .show(fragment.parentFragmentManager, "Error_CustomDialog", true)
        }
    }
}
