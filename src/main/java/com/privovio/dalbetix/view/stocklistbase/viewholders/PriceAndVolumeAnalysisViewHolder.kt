/*
 * Shows one stock row with its price, daily rate, volume and five-day rate. Every child view is
 * looked up once at construction and cached, so bind only assigns text and colors. The tap handler
 * is wired in init and reads adapterPosition at click time. The long-press handler is rebound in
 * each bind so that it reports the current StockInfo.
 */
package com.privovio.dalbetix.view.stocklistbase.viewholders

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.setPreventDoubleClickListener
import com.privovio.dalbetix.model.stockinfo.StockInfo

class PriceAndVolumeAnalysisViewHolder(itemView: View,
                                       private val longPressedEvent: (Int, StockInfo) -> Unit,
                                       private val holderClickedEvent: (Int) -> Unit) : StockListViewHolderBase(
        itemView) {


    /**
     * Cached so the mFlashView getter returns it without a lookup.
     */
    private val flashView = itemView.findViewById<ConstraintLayout>(R.id.flash_view)
    private val holderLayout = itemView.findViewById<ConstraintLayout>(R.id.holder_constraintLayout)
    private val commKeyTextView = itemView.findViewById<TextView>(R.id.text_view_comm_key)
    private val nameTextView = itemView.findViewById<TextView>(R.id.text_view_name)
    private val priceTextView = itemView.findViewById<TextView>(R.id.text_view_price)
    private val rateTextView = itemView.findViewById<TextView>(R.id.text_view_rate)
    private val volumeTextView = itemView.findViewById<TextView>(R.id.text_view_volumn)
    private val fiveDayRateTextView = itemView.findViewById<TextView>(R.id.text_view_five_day_rate)


    init {
        // Set once, since only the position, read at click time, is needed.
        holderLayout.setPreventDoubleClickListener {
            holderClickedEvent(adapterPosition)
        }
    }

    override val mFlashView: ConstraintLayout
        get() = flashView

    override fun bind(stockInfo: StockInfo, position: Int) {
        // Rebound on every bind because the lambda captures this bind's stockInfo.
        holderLayout.setOnLongClickListener {
            longPressedEvent(adapterPosition, stockInfo)
            true
        }
        commKeyTextView.text = stockInfo.commKey
        nameTextView.text = stockInfo.name
        priceTextView.text = formatTextAndSetTextViewText(stockInfo.price)
        // The price color comes from the whole stockInfo, while the two rate views are colored
        // from their own values.
        setPriceTextViewColor(priceTextView, stockInfo)
        rateTextView.text = formatPercent((stockInfo.rate))
        rateTextView.setTextColor(getTextViewColor(stockInfo.rate))
        // Volume goes through the same formatter as price.
        volumeTextView.text = formatTextAndSetTextViewText(stockInfo.volume)
        fiveDayRateTextView.text = formatPercent(stockInfo.fiveDaysRate)
        fiveDayRateTextView.setTextColor(getTextViewColor(stockInfo.fiveDaysRate))
    }

}
