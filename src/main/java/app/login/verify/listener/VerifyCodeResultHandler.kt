/*
 * Handles the answer from the cellphone verify-code check. On success it logs the English and
 * Chinese verify events and tells the SDK's external onRegisterResultListener that verification
 * passed. It then creates the password fragment from the verify fragment's phone and area code and
 * hands it to ShowRegistryPasswordRunnable on the UI thread. A failed check does nothing in this
 * handler.
 */
package app.login.verify.listener

import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneCheckVerifyCodeService
import com.privovio.almevia.module.variable.event.chinese.VerifyChinese
import com.privovio.almevia.module.variable.event.english.Verify
import com.privovio.almevia.view.registery.RegistryCellphonePasswordFragment
import com.privovio.almevia.view.verify.VerifyFragment

class VerifyCodeResultHandler(
    val fragment: VerifyFragment
) : (CellphoneCheckVerifyCodeService.CellphoneCheckVerifyCode) -> Unit {

    override fun invoke(code: CellphoneCheckVerifyCodeService.CellphoneCheckVerifyCode) {
        if (code.isSuccess) {
            //特殊log
            LoggerAdapter.logEvent(Verify())
            LoggerAdapter.logEvent(VerifyChinese())
            fragment.parentActivity?.let { parent ->
                parent.loginModule?.registerManager?.onRegisterResultListener?.onVerifySuccess()
            }
            //驗證成功，顯示設定密碼頁面
            val passwordFragment: RegistryCellphonePasswordFragment =
                RegistryCellphonePasswordFragment.newInstance(
                    fragment.phone,
                    fragment.areaCode
                )
            // Nothing is posted when the fragment has lost its activity, so the page stays on
            // verification.
            fragment.activity?.runOnUiThread(ShowRegistryPasswordRunnable(this, passwordFragment))
        }
    }
}
