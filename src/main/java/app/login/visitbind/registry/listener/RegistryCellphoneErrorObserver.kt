/*
 * Turns each non-null error code from the registry cellphone screen into a failure dialog. The
 * keyboard is hidden first. A dialog built from that code is then shown on the fragment's parent
 * fragment manager, and the fragment itself receives the dialog's callbacks.
 */
package app.login.visitbind.registry.listener

import androidx.lifecycle.Observer
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.view.customdialog.CustomDialogFragment
import com.privovio.almevia.view.visitbind.registery.RegistryCellphoneFragment
import com.privovio.tools_android.extension.hideKeyBoard

internal class RegistryCellphoneErrorObserver(
    private val fragment: RegistryCellphoneFragment
): Observer<EventCode?> {
    override fun onChanged(eventCode: EventCode?) {
        // A null code shows no dialog and leaves the keyboard as it is.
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
