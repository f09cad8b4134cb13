/*
 * A callable action that asks the user to confirm giving up on the password step. It hides the
 * keyboard and builds a give-up dialog whose dismiss listener wraps this same action. The dialog
 * is shown only while the fragment is added.
 */
package app.login.visitbind.registry.listener

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.view.customdialog.CustomDialogFragment
import com.privovio.almevia.view.visitbind.registery.RegistryCellphonePasswordFragment
import com.privovio.almevia.view.visitbind.registery.GiveUpDialogDismissListener
import com.privovio.tools_android.extension.hideKeyBoard

/**
 * fragment is internal, so other code in the module that holds this action can reach it.
 */
class RegistryCellphonePasswordGiveUpAction(
    internal val fragment: RegistryCellphonePasswordFragment
) : () -> Unit {
    override fun invoke() {
        fragment.activity?.hideKeyBoard()
        val dialog = CustomDialogFragment.newInstance(
            type = EventCode.GIVE_UP_REGISTRY_PASSWORD,
            isSuccess = false,
            apiAction = ApiAction.DEFAULT,
            listener = GiveUpDialogDismissListener(this)
        )
        // parentFragmentManager throws when the fragment is not attached, so in that case the
        // built dialog is dropped unshown.
        if (fragment.isAdded) {
            dialog.show(fragment.parentFragmentManager, "Error_CustomDialog", true)
        }
    }

}
