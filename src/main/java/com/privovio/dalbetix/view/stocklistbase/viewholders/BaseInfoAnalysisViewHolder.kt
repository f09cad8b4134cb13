/*
 * Fills one row of the base-info analysis list from a StockInfo, showing "-" for each null field.
 * Each of the four indicator texts is colored green, red or white by an exact match against two
 * fixed labels. A click on the row reports only the holder's position, and a long press reports
 * the position and the StockInfo from the last bind.
 */
package com.privovio.dalbetix.view.stocklistbase.viewholders

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.setPreventDoubleClickListener
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.utils.ColorCollection

class BaseInfoAnalysisViewHolder(itemView: View, val longPressedEvent:(Int, StockInfo) -> Unit, val holderClickedEvent:(Int) ->Unit) : StockListViewHolderBase(itemView) {

    override val mFlashView: ConstraintLayout = itemView.findViewById(R.id.flash_view)
    private val commKeyView: TextView = itemView.findViewById(R.id.text_view_comm_key)
    private val nameView: TextView = itemView.findViewById(R.id.text_view_name)
    private val netWorthView: TextView = itemView.findViewById(R.id.text_view_net_worth)
    private val rewordView: TextView = itemView.findViewById(R.id.text_view_reword)
    private val outputValueView: TextView = itemView.findViewById(R.id.text_view_output_value)
    private val profitView: TextView = itemView.findViewById(R.id.text_view_profit)
    private val holderLayout: ConstraintLayout = itemView.findViewById(R.id.holder_constraintLayout)

    /**
     * Installed once because it needs no item data; adapterPosition is read when the click
     * happens, so it stays current after items move without a rebind.
     */
    init {
        holderLayout.setPreventDoubleClickListener{
            holderClickedEvent(adapterPosition)
        }
    }

    override fun bind(stockInfo: StockInfo,position: Int) {
        // Re-set on every bind because the lambda captures this row's stockInfo, replacing the
        // previous row's listener; returning true consumes the long press.
        holderLayout.setOnLongClickListener {
            longPressedEvent(adapterPosition,stockInfo)
            true
        }
        commKeyView.text = stockInfo.commKey
        nameView.text = stockInfo.name
        netWorthView.text = (stockInfo.netWorth ?: "-")
        // trendColor(null) falls to white, so a missing value shows as a white "-".
        netWorthView.setTextColor(trendColor(stockInfo.netWorth))
        rewordView.text = (stockInfo.reword ?: "-")
        rewordView.setTextColor(trendColor(stockInfo.reword))
        outputValueView.text = (stockInfo.outputValue ?: "-")
        outputValueView.setTextColor(profitColor(stockInfo.outputValue))
        profitView.text = (stockInfo.industryProfit ?: "-")
        profitView.setTextColor(profitColor(stockInfo.industryProfit))
    }

    /**
     * Only the two listed labels give green or red; null, "-" and any other text give white.
     */
    private fun trendColor(trendString :String?): Int{
        return when(trendString){
            "下滑" -> ColorCollection.GENERAL_GREEN
            "上升" -> ColorCollection.GENERAL_RED
            else -> Color.WHITE
        }
    }

    /**
     * Same scheme as trendColor with a different label pair, used for output value and industry
     * profit.
     */
    private fun profitColor(trendString: String?): Int{
        return when(trendString){
            "衰退" -> ColorCollection.GENERAL_GREEN
            "成長" -> ColorCollection.GENERAL_RED
            else -> Color.WHITE
        }
    }
}
