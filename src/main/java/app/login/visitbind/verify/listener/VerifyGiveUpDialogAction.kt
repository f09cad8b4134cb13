/*
 * An action that offers to give up code verification. It hides the keyboard and builds a give-up
 * dialog whose listener, VerifyFragment.GiveUpDialogListener, wraps this action. The dialog is
 * shown only while the fragment is added.
 */
package app.login.visitbind.verify.listener

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.view.customdialog.CustomDialogFragment
import com.privovio.almevia.view.visitbind.verify.VerifyFragment
import com.privovio.tools_android.extension.hideKeyBoard

class VerifyGiveUpDialogAction(
    internal val fragment: VerifyFragment
) : () -> Unit {
    override fun invoke() {
        fragment.activity?.hideKeyBoard()
        val dialog = CustomDialogFragment.newInstance(
            type = EventCode.GIVE_UP_REGISTRY_VERIFY,
            isSuccess = false,
            apiAction = ApiAction.DEFAULT,
            listener = VerifyFragment.GiveUpDialogListener(this)
        )
        // A fragment that is not added has no parent fragment manager, so the built dialog is
        // discarded unshown.
        if (fragment.isAdded) {
            dialog.show(fragment.parentFragmentManager, "Error_CustomDialog", true)
        }
    }
}
