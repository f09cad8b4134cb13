/*
 * Runnable posted to the UI thread by CellphoneVerifyCodeResultHandler. It replaces the
 * registration fragment with a VerifyFragment tagged "VerifyFragment", taking the fragment,
 * country code and cellphone from the parent handler and the timing values from the verify-code
 * result. If the fragment has no parentActivity when this runs, nothing happens.
 */
package app.login.registry.listener

import com.privovio.almevia.R
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneGetVerifyCodeService
import com.privovio.almevia.view.verify.VerifyFragment

class VerifyFragmentShowRunnable(
    private val parentHandler: CellphoneVerifyCodeResultHandler,
    private val verifyCodeResult: CellphoneGetVerifyCodeService.CellphoneGetVerifyCode) :
    Runnable {

    /**
     * getString is called on the registration fragment, which throws if that fragment is no longer
     * attached to a context when the runnable executes.
     */
    override fun run() {
        parentHandler.fragment.parentActivity?.also { parentActivity ->
            parentActivity.changeFragment(
                parentHandler.fragment,
                VerifyFragment.createFragment(
                    parentHandler.fragment.parentFragmentManager,
                    1,
                    verifyCodeResult.verifyCodeDuration,
                    verifyCodeResult.verifyCodeDuration,
                    verifyCodeResult.verifyCodeResendInterval,
                    parentHandler.showCountryCode,
                    parentHandler.cellphone,
                    null,
                    parentHandler.fragment.getString(R.string.almevia_registry_cellphone_title)
                ),
                "VerifyFragment"
            )
        }
    }
}
