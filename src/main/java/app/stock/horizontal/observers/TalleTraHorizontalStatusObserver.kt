/*
 * Observes the title list's position status and passes each new status to the stock name title
 * view's arrow update, looking the view up by id on every change.
 */
package app.stock.horizontal.observers

import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.SwitchListAsTitleWithArrowView
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity

internal class TalleTraHorizontalStatusObserver(
    private val activity: TalleTraHorizontalActivity
) : Observer<SwitchListAsTitleWithArrowView.PositionStatus> {
    override fun onChanged(status: SwitchListAsTitleWithArrowView.PositionStatus) {
        val stockNameTitleView =
            activity.findViewById<SwitchListAsTitleWithArrowView>(R.id.stock_name_titleView)
        stockNameTitleView.updateArrowByStatus(status)
    }
}
