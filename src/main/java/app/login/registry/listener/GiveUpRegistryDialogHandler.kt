/*
 * When invoked, closes the soft keyboard and then shows a CustomDialogFragment asking whether to
 * give up on the registry password step. The dialog uses GIVE_UP_REGISTRY_PASSWORD with
 * ApiAction.DEFAULT and gets a RegistryGiveUpListener built around this handler. It is shown on
 * the fragment's parentFragmentManager under the "Error_CustomDialog" tag. If the fragment is not
 * attached to an activity, neither step runs.
 */
package app.login.registry.listener

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.util.AlmeViaCommandMethod
import com.privovio.almevia.view.customdialog.CustomDialogFragment
import com.privovio.almevia.view.registery.RegistryCellphonePasswordFragment
import com.privovio.almevia.view.registery.RegistryGiveUpListener

class GiveUpRegistryDialogHandler(
    val fragment: RegistryCellphonePasswordFragment
) : () -> Unit {

    override fun invoke() {
        // 關閉鍵盤
        fragment.activity?.let { activity ->
            AlmeViaCommandMethod.closeKeyBoard(activity)
            // 顯示放棄註冊的dialog
            CustomDialogFragment.newInstance(
                EventCode.GIVE_UP_REGISTRY_PASSWORD,
                false,
                ApiAction.DEFAULT,
                RegistryGiveUpListener(this)
            ).show(fragment.parentFragmentManager, "Error_CustomDialog", true)
        }
    }
}
