/*
 * Binds one price-and-times row: it sets a fixed height when the holder is created, colours the
 * title by row position, and writes price and times as two-decimal text.
 */
package com.privovio.dalbetix.view.stock.tabfragment.baseinfo

import android.content.res.Resources
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.utils.ColorCollection

class PriceAndTimesViewHolder(itemView: View, height: Int) : RecyclerView.ViewHolder(itemView) {

    val priceTextView: TextView = itemView.findViewById(R.id.price_textView)
    val titleTextView: TextView = itemView.findViewById(R.id.title_textView)
    val timesTextView: TextView = itemView.findViewById(R.id.times_textView)
    val constraintLayout: ConstraintLayout = itemView.findViewById(R.id.base_info_constraintLayout)

    init {
        // Splits the given height across five rows, capped at 30dp converted to pixels with the
        // system display density; for example, height 600 px at density 3 gives 120 against a cap
        // of 90, so the row is 90 px.
        val dividedHeight = height / 5
        val maxHeight = (30 * Resources.getSystem().displayMetrics.density).toInt()
        constraintLayout.layoutParams.height = if (dividedHeight > maxHeight) {
            maxHeight
        } else {
            dividedHeight
        }
    }

    fun bind(baseInfoPriceAndTimes: BaseInfoPriceAndTimes, position: Int) {
        // Positions 0 to 4 each get their own title colour, and any later position keeps whatever
        // colour the recycled view already had.
        when (position) {
            0 -> {
                titleTextView.setTextColor(ColorCollection.RIVER_CHART_OVER_ESTIMATE_PRICE)
            }
            1 -> {
                titleTextView.setTextColor(ColorCollection.RIVER_CHART_WATCH_PRICE)
            }
            2 -> {
                titleTextView.setTextColor(ColorCollection.RIVER_CHART_REASONABLE_PRICE)
            }
            3 -> {
                titleTextView.setTextColor(ColorCollection.RIVER_CHART_SAFE_PRICE)
            }
            4 -> {
                titleTextView.setTextColor(ColorCollection.RIVER_CHART_UNDER_ESTIMATE__PRICE)
            }
        }
        titleTextView.text = baseInfoPriceAndTimes.title
        priceTextView.text = formatNumber(baseInfoPriceAndTimes.price)
        timesTextView.text = formatNumber(baseInfoPriceAndTimes.times)
    }

    /**
     * Null shows as a dash; otherwise the value is formatted to two decimals in the default
     * locale, so 3.14159 becomes 3.14.
     */
    fun formatNumber(number: Number?): String = number?.run {
        String.format("%.2f", number)
    } ?: "-"
}
