/*
 * Handles a tap on the sort control in the free-user setting by opening the Google Play purchase
 * screen rather than applying a sort. The fragment's main tab picks one purchase event, which is
 * both logged and passed to the purchase intent.
 */
package stocklist.listeners

import android.content.Intent
import android.view.View
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.model.flurryevent.PurchaseEventEnum
import com.privovio.dalbetix.view.main.MainTabItemEnum
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity
import com.privovio.dalbetix.view.stocklistbase.StockListBaseFragment

class FreePageSortClickListener(private val setting: StockListBaseFragment.FreePageSetting) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any tab other than SELECT_STOCK is treated as the custom-group case.
        val pee = if (setting.fragment.getMainTabItem == MainTabItemEnum.SELECT_STOCK) {
            PurchaseEventEnum.SELECTE_STOCK_SORT
        } else {
            PurchaseEventEnum.CUSTOM_GROUP_SORT
        }

        val intent: Intent = GooglePlayPurchaseActivity.createIntent(setting.fragment.requireContext(), pee.value)
        AnalyticAdapter.logEvent(pee.getEvent())
        setting.fragment.startActivity(intent)
    }
}
