/*
 * When invoked, closes the soft keyboard and then shows a CustomDialogFragment with
 * GIVE_UP_REGISTRY_VERIFY, offering to abandon the verification step. A VerifyGiveUpListener built
 * around this handler receives the choice. The dialog goes on the fragment's parentFragmentManager
 * under the "Error_CustomDialog" tag. Without an attached activity, nothing happens.
 */
package app.login.verify.listener

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.util.AlmeViaCommandMethod
import com.privovio.almevia.view.customdialog.CustomDialogFragment
import com.privovio.almevia.view.verify.VerifyFragment
import com.privovio.almevia.view.verify.VerifyGiveUpListener

class VerifyGiveUpDialogHandler(
    val fragment: VerifyFragment
) : () -> Unit {

    override fun invoke() {
        // 關閉鍵盤
        fragment.activity?.let { activity ->
            AlmeViaCommandMethod.closeKeyBoard(activity)
            // 顯示放棄註冊的dialog
            CustomDialogFragment.newInstance(
                EventCode.GIVE_UP_REGISTRY_VERIFY,
                false,
                ApiAction.DEFAULT,
                VerifyGiveUpListener(this)
            ).show(fragment.parentFragmentManager, "Error_CustomDialog", true)
        }
    }
}
