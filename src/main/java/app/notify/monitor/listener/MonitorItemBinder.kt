/*
 * Binds one monitor condition row as a function taking the item view, its data and its position.
 * The length of commonKey decides whether the name, condition and status sections are shown and
 * filled. Once they are filled, tapping the status icon toggles push monitoring through the
 * fragment's view model, and tapping the condition area opens the fragment's edit popup. Both
 * actions reach the fragment through definitions.fragment.
 */
package app.notify.monitor.listener

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData
import com.privovio.dalbetix.extention.setPreventDoubleClickListener
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingViewModel

class MonitorItemBinder(
    private val definitions: AppModuleDefinitions,
) : (View, MonitorConditionViewData, Int) -> Unit {
    override fun invoke(itemView: View, item: MonitorConditionViewData, position: Int) {
        // An empty commonKey marks a row without a stock, and the three checks below then set all
        // three sections to GONE; a key of length 1 or more shows them.
        val commonKeyLen = item.commonKey.length
        itemView.findViewById<ConstraintLayout>(
            R.id.stock_name_constraintLayout
        ).visibility = if (commonKeyLen > 0) View.VISIBLE else View.GONE
        val monitor_condition_constraintLayout =
            itemView.findViewById<ConstraintLayout>(R.id.condition_constraintLayout)
        monitor_condition_constraintLayout.visibility =
            if (commonKeyLen > 0) View.VISIBLE else View.GONE
        itemView.findViewById<ConstraintLayout>(
            R.id.monitor_status_constraintLayout
        ).visibility = if (commonKeyLen > 0) View.VISIBLE else View.GONE
        // 股票名稱
        if (commonKeyLen > 0) {
            // The name, the id (commonKey) and the push state are filled only for rows that have a
            // stock.
            itemView.findViewById<TextView>(
                R.id.monitor_stock_name_textView
            ).text = item.stockName
            // 股票ID
            itemView.findViewById<TextView>(
                R.id.monitor_stock_id_textView
            ).text = item.commonKey
            // 是否要監控
            itemView.findViewById<ImageView>(
                R.id.monitor_status_imageView
            ).isSelected = item.isNeedPush
            itemView.findViewById<ImageView>(R.id.monitor_status_imageView)
                .isSelected = item.isNeedPush
            // The handler reads the icon's current state, so a selected icon sends false to
            // updateMonitorStatus and an unselected one sends true, together with the row's
            // conditionId and commonKey.
            itemView.findViewById<ImageView>(
                R.id.monitor_status_imageView
            ).setPreventDoubleClickListener {
                definitions.fragment.viewModel.updateMonitorStatus(
                    item.conditionId,
                    !it.isSelected,
                    item.commonKey
                )
                // The icon is then flipped locally to match the value just sent, without waiting
                // for any result from the view model.
                it.isSelected = !it.isSelected
            }
            // For strategyId 1 this gives "<stock_price> <more_or_equal> <price>", and for 2 it
            // uses less_or_equal; any other id leaves the middle empty, so two spaces separate the
            // label and the price, which formatDoubleByValue formats.
            val str =
                "${definitions.fragment.getString(R.string.stock_price)} ${
                    when (item.strategyId) {
                        1 -> {
                            definitions.fragment.getString(R.string.more_or_equal)
                        }
                        2 -> {
                            definitions.fragment.getString(R.string.less_or_equal)
                        }
                        else -> {
                            ""
                        }
                    }
                } ${TalleTraPriceMonitorSettingViewModel.formatDoubleByValue(item.targetPrice)}"
            itemView.findViewById<TextView>(R.id.monitor_condition_textView).text =
                str
            // The listener covers the whole condition layout, but the popup is anchored on the
            // edit icon inside it and receives this row's item, so the popup acts on this
            // condition.
            itemView.findViewById<ConstraintLayout>(
                R.id.condition_constraintLayout
            ).setPreventDoubleClickListener {
                definitions.fragment.showPopupWindow(
                    it.findViewById<ImageView>(R.id.monitor_edit_button_imageView),
                    item
                )
            }
        }
    }

}
