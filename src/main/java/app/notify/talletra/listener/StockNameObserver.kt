/*
 * Updates the stock-name display when the selected stock changes. Null shows the "please select
 * stock" prompt. A name goes into the white-background label when adding; when editing, the search
 * button is hidden and a result label shows the name instead. The save button listener is restored
 * only for a non-null name.
 */
package app.notify.talletra.listener

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingFragment

class StockNameObserver(private val fragment: TalleTraPriceMonitorSettingFragment) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        // A non-null value that isn't a String throws ClassCastException.
        val stockName = t as String?
        if (stockName == null) {
            //沒有選擇任何個股 > 默認狀態
            fragment.requireView()
                .findViewById<TextView>(R.id.stock_name_with_white_background_textView).also {
                    // The null branch leaves the save button as it is, so it stays disabled if a
                    // save had disabled it.
                    it.text = fragment.getString(R.string.please_select_stock)
                }
        } else {
            when (fragment.from) {
                // 新增
                TalleTraPriceMonitorSettingFragment.From.ADD -> {
                    fragment.requireView().findViewById<TextView>(R.id.stock_name_with_white_background_textView).also {
                        it.text = stockName
                    }
                }
                // 編輯
                TalleTraPriceMonitorSettingFragment.From.EDIT -> {
                    //把搜尋按鈕換成個股+代號
                    fragment.requireView().findViewById<ConstraintLayout>(R.id.search_button_constraintLayout)
                        .also {
                            // GONE removes the search button from layout entirely, so the result
                            // label can take its place.
                            it.visibility = View.GONE
                        }
                    fragment.requireView().findViewById<TextView>(R.id.search_result_stock_name_and_id_textView)
                        .also {
                            it.visibility = View.VISIBLE
                            it.text = stockName
                        }
                }
            }

            // This runs for both ADD and EDIT, but only after a stock name has arrived.
            fragment.setSaveConditionButtonClickListener() //這邊開啟儲存按鈕
        }

    }

}
