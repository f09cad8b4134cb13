package app.login.visitbind.registry.listener

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.view.customdialog.CustomDialogFragment
import com.privovio.almevia.view.visitbind.registery.RegistryCellphonePasswordFragment
import com.privovio.almevia.view.visitbind.registery.RegistryCellphonePasswordGiveUpDialogListener
import com.privovio.tools_android.extension.hideKeyBoard

/**
 * Asks the user to confirm giving up the password step.
 */
internal class RegistryCellphonePasswordGiveUpAction(
    private val fragment: RegistryCellphonePasswordFragment
) : () -> Unit {
    override fun invoke() {
        fragment.activity?.hideKeyBoard()
        val dialog = CustomDialogFragment.newInstance(
            eventCode = EventCode.GIVE_UP_REGISTRY_PASSWORD,
            needUpdate = false,
            apiAction = ApiAction.DEFAULT,
            customDialogActionListener = RegistryCellphonePasswordGiveUpDialogListener(fragment)
        )
        // The dialog is always built but only shown while the fragment is attached, because
        // parentFragmentManager throws on a detached fragment.
        if (fragment.isAdded) {
            dialog.show(fragment.parentFragmentManager, "Error_CustomDialog", true)
        }
    }

}
