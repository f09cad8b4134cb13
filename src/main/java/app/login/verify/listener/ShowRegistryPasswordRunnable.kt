/*
 * Moves from verification to the password page. It first dismisses any give-up dialog and marks
 * the verify fragment as cancelled, then closes the keyboard before swapping in the password
 * fragment.
 */
package app.login.verify.listener

import com.privovio.almevia.util.AlmeViaCommandMethod
import com.privovio.almevia.view.registery.RegistryCellphonePasswordFragment

class ShowRegistryPasswordRunnable(
    private val handler: VerifyCodeResultHandler,
    private val passwordFragment: RegistryCellphonePasswordFragment
) : Runnable {

    override fun run() {
        handler.fragment.cancelGiveUpDialog()
        handler.fragment.cancelled = true

        // requireActivity throws if the verify fragment is no longer attached, so this runnable
        // must run while it is attached.
        val activity = handler.fragment.requireActivity()
        AlmeViaCommandMethod.closeKeyBoard(activity)

        //移除fragment並進入下一頁
        handler.fragment.parentActivity?.replaceFragment(
            passwordFragment,
            "RegistryCPFull"
        )
    }
}
