/*
 * Mirrors the view model's more-or-less selection onto the selected state of the two condition
 * buttons. Each emission sets both buttons from the one enum value, so they always change
 * together.
 */
package app.notify.talletra.listener

import android.widget.Button
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingFragment
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingViewModel

/**
 * 通知按鈕的狀態 (大於或等於 / 低於或等於)
 */
class MoreOrLessButtonObserver(private val fragment: TalleTraPriceMonitorSettingFragment) :
    Observer<Any?> {
    override fun onChanged(t: Any?) {
        // This cast is non-nullable, so a null emission throws here instead of being skipped.
        val buttonSelected =
            t as TalleTraPriceMonitorSettingViewModel.MoreOrLessButtonSelectedEnum

        // requireView() throws if the fragment's view is gone, so this observer must only fire
        // while the view exists.
        fragment.requireView().findViewById<Button>(R.id.condition_btn_more_and_equal_textView)
            .also {
                it.isSelected = buttonSelected.moreButtonIsSelected
            }

        fragment.requireView().findViewById<Button>(R.id.condition_btn_less_and_equal_textView)
            .also {
                it.isSelected = buttonSelected.lessButtonIsSelected
            }
    }
}
