/*
 * Callback that closes the stock activity by finishing it.
 */
package app.stock.observers

import com.privovio.dalbetix.view.stock.TalleTraActivity

internal class TalleTraFinishAction(
    private val activity: TalleTraActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
