/*
 * Handles a tap on the save-condition button. It parses the typed monitor price into the view
 * model, disables the save button, then adds or edits a condition depending on fragment.from. The
 * button stays inert until setSaveConditionButtonClickListener runs again, which
 * SaveResultObserver, LimitDialogObserver and StockNameObserver each call.
 */
package app.notify.talletra.listener

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingFragment

/**
 * 讀取監控價格後 新增或編輯監控條件
 */
class SaveConditionClickListener(val fragment: TalleTraPriceMonitorSettingFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.requireView().findViewById<EditText>(R.id.monitor_price_editText).also {
            // Text that doesn't parse, such as "" or "12.a", gives null and skips the update, so
            // the view model keeps its earlier price.
            val price = it.text.toString().toDoubleOrNull()
            if (price != null) {
                fragment.getTalleTraViewModel().updatePrice(price)
            }
            // v is forced non-null, so a null view throws NullPointerException.
            v!!.isSelected = true
            /**
             * 這邊把儲存按鈕改為 禁用
             */
            fragment.requireView().findViewById<Button>(R.id.save_monitor_setting).also {
                // Once this listener is replaced, further taps do nothing until
                // setSaveConditionButtonClickListener is called.
                it.setOnClickListener(EmptyClickListener)
            }

            when (fragment.from) {
                // 新增
                TalleTraPriceMonitorSettingFragment.From.ADD -> {
                    //新增一個監測條件
                    fragment.getTalleTraViewModel().addNewMonitorCondition()
                }
                // 編輯
                TalleTraPriceMonitorSettingFragment.From.EDIT -> {
                    //編輯一個監測條件
                    fragment.getTalleTraViewModel().editMonitorCondition()
                }
            }

            // Set on every tap, whether the add or the edit branch ran.
            fragment.priceMonitorViewModel.updateNeedLogEvent(true)
        }
    }
}
