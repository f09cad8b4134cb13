/*
 * Replaces the current page with the prepared success fragment under the "SuccessUsePage" tag,
 * using the handler's fragment to reach the parent activity.
 */
package app.login.registry.listener

import com.privovio.almevia.view.verify.SuccessUseFragment

class ShowSuccessUseRunnable(
    private val handler: CellphoneRegisterResultHandler,
    private val successFragment: SuccessUseFragment
) : Runnable {

    override fun run() {
        handler.fragment.parentActivity?.replaceFragment(
            successFragment,
            "SuccessUsePage"
        )
    }
}
