/*
 * Reacts to a limit value from the price-monitor settings view model by showing the free-user or
 * paid-user limit dialog through the hosting activity. The lambda passed to each dialog calls
 * setSaveConditionButtonClickListener, so the save button gets its listener back after
 * SaveConditionClickListener swapped in EmptyClickListener.
 */
package app.notify.talletra.listener

import androidx.lifecycle.Observer
import com.privovio.dalbetix.view.notifypage.pricemonitor.ViewPagerControlAction
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingFragment
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingViewModel

class LimitDialogObserver(private val fragment: TalleTraPriceMonitorSettingFragment) :
    Observer<Any?> {

    override fun onChanged(t: Any?) {
        // A null value returns early and shows no dialog, while a non-null value of any other type
        // throws ClassCastException.
        val limitEnum = t as TalleTraPriceMonitorSettingViewModel.AuthorAndMonitorLimitEnum? ?: return
        when (limitEnum) {
            TalleTraPriceMonitorSettingViewModel.AuthorAndMonitorLimitEnum.FREE -> {
                //顯示免費用戶監控限制
                (fragment.requireActivity() as ViewPagerControlAction).showFreeConditionLimitDialog {
                    //重新開啟儲存按鈕
                    fragment.setSaveConditionButtonClickListener()
                }
            }
            TalleTraPriceMonitorSettingViewModel.AuthorAndMonitorLimitEnum.PAID -> {
                //顯示收費用戶監控限制
                (fragment.requireActivity() as ViewPagerControlAction).showPaidConditionLimitDialog {
                    //重新開啟儲存按鈕
                    fragment.setSaveConditionButtonClickListener()
                }
            }
        }
    }

}
