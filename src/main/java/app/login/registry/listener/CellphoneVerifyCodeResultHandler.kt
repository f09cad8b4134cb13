/*
 * Handles a successful verification-code request during cellphone registration. It logs the
 * phone-number event in both logger vocabularies, reports the code duration and resend interval to
 * the register result listener, closes the keyboard, registers the SMS consent receiver and moves
 * to the code-entry screen. The screen change is posted to the UI thread through
 * VerifyFragmentShowRunnable, which reads fragment, showCountryCode and cellphone back from this
 * handler.
 */
package app.login.registry.listener

import com.privovio.almevia.module.callback.IHandleSmsBroadcast
import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneGetVerifyCodeService
import com.privovio.almevia.module.sms.SmsVerifyUtil
import com.privovio.almevia.module.variable.event.chinese.WriteChinese
import com.privovio.almevia.module.variable.event.english.Write
import com.privovio.almevia.util.AlmeViaCommandMethod
import com.privovio.almevia.view.registery.RegistryCellphoneFragment

class CellphoneVerifyCodeResultHandler (
    val fragment: RegistryCellphoneFragment,
    val showCountryCode: String,
    val cellphone: String,
): (CellphoneGetVerifyCodeService.CellphoneGetVerifyCode) -> Unit {
    override fun invoke(verifyCodeResult: CellphoneGetVerifyCodeService.CellphoneGetVerifyCode) {
        // Log 行為 - 填寫手機號
        LoggerAdapter.logEvent(Write.phoneNumber())
        LoggerAdapter.logEvent(WriteChinese.phoneNumber())
        // Every link in this chain is nullable. If any link is null the listener call is skipped,
        // but the steps below still run.
        fragment.parentActivity?.loginModule?.registerManager?.onRegisterResultListener?.onRegisterCellphoneSuccessNeedVerify(
            verifyCodeDuration = verifyCodeResult.verifyCodeDuration,
            verifyCodeResendInterval = verifyCodeResult.verifyCodeResendInterval)
        // Without an attached activity nothing below runs: no keyboard closing, SMS receiver or
        // screen change.
        fragment.activity?.also {
            AlmeViaCommandMethod.closeKeyBoard(it) //隱藏鍵盤
            (fragment.activity as? IHandleSmsBroadcast)?.apply {
                SmsVerifyUtil.registerSmsConsentReceiver(handler = this)
            }
            fragment.activity?.runOnUiThread(
                VerifyFragmentShowRunnable(
                    parentHandler = this,
                    verifyCodeResult = verifyCodeResult
                )
            )
        }
    }
}
