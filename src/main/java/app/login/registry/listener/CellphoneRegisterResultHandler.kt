/*
 * Takes the result of a cellphone member registration for the password fragment. On success, if
 * the fragment still has a cellphone, it logs a mobile-register event and notifies the SDK's
 * external onRegisterResultListener. It then builds a SuccessUseFragment from the cellphone, the
 * password and the registry title string, and posts a ShowSuccessUseRunnable to the UI thread to
 * show it. A failed result shows a REGISTER_FAILED dialog instead, while a success with a null
 * cellphone does nothing.
 */
package app.login.registry.listener

import com.privovio.almevia.R
import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneRegisterMemberService
import com.privovio.almevia.module.variable.event.english.Register
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.view.registery.RegistryCellphonePasswordFragment
import com.privovio.almevia.view.verify.SuccessUseFragment

/**
 * fragment is public because ShowSuccessUseRunnable reaches the parent activity through
 * handler.fragment.
 */
class CellphoneRegisterResultHandler(
    val fragment: RegistryCellphonePasswordFragment,
    private val password: String,
) : (CellphoneRegisterMemberService.CellphoneRegister) -> Unit {

    override fun invoke(register: CellphoneRegisterMemberService.CellphoneRegister) {
        if (register.isSuccess) {
            fragment.cellphone?.let {
                //特殊log
                LoggerAdapter.logEvent(Register.successByMobile(it))
                //SDK外部custom 流程
                fragment.parentActivity?.let { parent ->
                    parent.loginModule?.registerManager?.onRegisterResultListener?.onRegisterCellphoneSuccess()
                }
                //移除fragment並顯示 註冊成功
                fragment.cellphone?.let {
                    val successFragment = SuccessUseFragment.newInstance(it, password, fragment.getString(R.string.almevia_registry_cellphone_title))
                    // If the fragment has no activity, the runnable is not posted and the success
                    // page never replaces the current one.
                    fragment.activity?.runOnUiThread(
                        ShowSuccessUseRunnable(
                            this,
                            successFragment
                        )
                    )
                }
            }

        } else {
            fragment.showCustomDialogOnUi(
                EventCode.REGISTER_FAILED,
                ApiAction.DEFAULT
            )
        }
    }
}
