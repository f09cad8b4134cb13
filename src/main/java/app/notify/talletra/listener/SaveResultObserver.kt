/*
 * Handles the boolean outcome of saving a monitor condition. A null value is ignored. Otherwise
 * the save button listener is restored first, then a toast reports success or failure, worded for
 * add or edit mode. An add success switches to the all-monitor page, and when a stock key exists
 * it logs a Flurry event, clears the view model and disables the save button. An edit success
 * calls the activity's back action and logs the event.
 */
package app.notify.talletra.listener

import android.widget.Toast
import androidx.lifecycle.Observer
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.notifypage.pricemonitor.PriceMonitorActivity
import com.privovio.dalbetix.view.notifypage.pricemonitor.ViewPagerControlAction
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.EditBackAction
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingFragment

class SaveResultObserver(private val fragment: TalleTraPriceMonitorSettingFragment) :
    Observer<Any?> {

    override fun onChanged(t: Any?) {
        // The nullable cast lets null pass to the ?.let below and be skipped; a non-Boolean value
        // throws ClassCastException.
        val isSuccess = t as Boolean?

        isSuccess?.let {
            /**
             * 在這邊開啟儲存按鈕的點擊事件
             */
            fragment.setSaveConditionButtonClickListener()
            when (fragment.from) {
                // 新增
                TalleTraPriceMonitorSettingFragment.From.ADD -> {
                    if (isSuccess) {
                        Toast.makeText(fragment.requireContext(), "新增成功", Toast.LENGTH_SHORT)
                            .show()

                        //回到所有監控頁面
                        (fragment.requireActivity() as ViewPagerControlAction).switchToPage(
                            PriceMonitorActivity.PriceMonitorPageEnum.ALL_MONITOR
                        )

                        // These three calls run only when stockNamePair and its first element are
                        // non-null; with no key the page still switches, but nothing is logged or
                        // cleared and the button stays enabled.
                        fragment.getTalleTraViewModel().stockNamePair?.first?.run {
                            FlurryEventManager.saveConditionSuccess(
                                commonKey = this,
                                from = fragment.priceMonitorViewModel.fromPage
                            )

                            fragment.getTalleTraViewModel().customClear()

                            // This comes after the listener was restored above, so on an add
                            // success with a key the button ends up disabled.
                            fragment.disableSaveConditionButton()
                        }

                    } else {
                        Toast.makeText(fragment.requireContext(), "新增失敗", Toast.LENGTH_SHORT)
                            .show()
                    }

                }
                // 編輯
                TalleTraPriceMonitorSettingFragment.From.EDIT -> {
                    if (isSuccess) {
                        Toast.makeText(fragment.requireContext(), "修改成功", Toast.LENGTH_SHORT)
                            .show()

                        //返回前一頁
                        (fragment.requireActivity() as EditBackAction).backAction()

                        // Edit mode logs the event but neither clears the view model nor disables
                        // the button.
                        fragment.getTalleTraViewModel().stockNamePair?.first?.run {
                            FlurryEventManager.saveConditionSuccess(
                                commonKey = this,
                                from = fragment.priceMonitorViewModel.fromPage
                            )
                        }

                    } else {
                        Toast.makeText(fragment.requireContext(), "修改失敗", Toast.LENGTH_SHORT)
                            .show()
                    }

                }
            }


        }
    }

}
