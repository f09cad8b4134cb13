/*
 * Click action for adding the current stock to a custom group. It logs an analytics event chosen
 * by the user's isFree() result, then shows an add-stock dialog built from the view model's
 * current common key and stock name.
 */
package app.stock.observers

import android.view.View
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.cunstomgroup.view.addstock.AddStockDialogFragment
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.stockpage.StockPageEventEnum
import com.privovio.dalbetix.view.stock.TalleTraActivity

internal class TalleTraAddGroupAction(
    private val activity: TalleTraActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        val event = StockPageEventEnum.ADD_CUSTOM_GROUP.getEvent(User.instance.isFree())
        AnalyticAdapter.logEvent(event)
        val addStockDialog = AddStockDialogFragment.Factory().getAddStockDialogFragment(
            false, activity.talleTraViewModel.currentCommonKey, activity.talleTraViewModel.currentStockName, 0, -1
        )
        addStockDialog.show(activity.supportFragmentManager, "AddEntryDialogFragment")
    }
}
