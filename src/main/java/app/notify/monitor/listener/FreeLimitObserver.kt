/*
 * Watches the monitor limit reason and, only for the enum's first constant, asks the hosting
 * activity to show the free-condition limit dialog with a callback that does nothing.
 */
package app.notify.monitor.listener

import androidx.lifecycle.Observer
import com.privovio.dalbetix.view.notifypage.pricemonitor.ViewPagerControlAction
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.PriceMonitorSettingFragment
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingViewModel

class FreeLimitObserver<T> constructor(private val fragment: PriceMonitorSettingFragment) : Observer<TalleTraPriceMonitorSettingViewModel.AuthorAndMonitorLimitEnum?> {
    /**
     * Null and every other constant are ignored; the cast requires the activity to implement
     * ViewPagerControlAction and throws ClassCastException otherwise.
     */
    override fun onChanged(reason: TalleTraPriceMonitorSettingViewModel.AuthorAndMonitorLimitEnum?) {
        // 只處理第一個限制狀態
        if (reason != null && reason.ordinal == 0) {
            (fragment.requireActivity() as ViewPagerControlAction).showFreeConditionLimitDialog(NoOpAction)
        }
    }
}
