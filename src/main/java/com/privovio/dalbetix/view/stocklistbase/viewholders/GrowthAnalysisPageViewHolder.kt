/*
 * Shows one stock row with its growth, estimated P/E and two further ratios, and hides those two
 * ratios behind lock icons for free users unless the stock's commKey is in the AppSetting list.
 * Tap handlers are wired once in init and read adapterPosition only when a tap happens. Long-press
 * handlers are rebound in each bind so that they carry that bind's StockInfo. The row and both
 * lock icons share the same callbacks, so pressing a locked cell behaves like pressing the row.
 */
package com.privovio.dalbetix.view.stocklistbase.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.setPreventDoubleClickListener
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.utils.AppSetting
import com.privovio.dalbetix.utils.extention.toTwoDecimalPlaces

class GrowthAnalysisPageViewHolder(itemView: View,
                                   val longPressedEvent: (Int, StockInfo) -> Unit,
                                   val holderClickedEvent: (Int) -> Unit,
                                   val lockedViewClickEvent: (Int) -> Unit) : StockListViewHolderBase(itemView) {

    /**
     * Looked up once and reused by init and by every bind.
     */
    private val holderLayout = itemView.findViewById<ConstraintLayout>(R.id.holder_constraintLayout)

    init {
        // Registered once because it needs only the position, which is read at click time and so
        // stays correct after the holder is recycled.
        holderLayout.setPreventDoubleClickListener {
            holderClickedEvent(adapterPosition)
        }

        // Both lock icons report the same locked-view event with the row position.
        itemView.findViewById<ImageView>(R.id.lockViewPeGrowthRatio).setOnClickListener {
            lockedViewClickEvent(adapterPosition)
        }
        itemView.findViewById<ImageView>(R.id.lockViewPeRemunerationRatio).setOnClickListener {
            lockedViewClickEvent(adapterPosition)
        }
    }

    override val mFlashView: ConstraintLayout
        get() = itemView.findViewById(R.id.flash_view)

    override fun bind(stockInfo: StockInfo, position: Int) {
        // Re-registered on every bind because the lambda captures this bind's stockInfo; a
        // listener set once in init would keep pointing at the first item bound.
        holderLayout.setOnLongClickListener {
            longPressedEvent(adapterPosition, stockInfo)
            true
        }
        itemView.findViewById<ImageView>(R.id.lockViewPeGrowthRatio).setOnLongClickListener {
            longPressedEvent(adapterPosition, stockInfo)
            true
        }
        itemView.findViewById<ImageView>(R.id.lockViewPeRemunerationRatio).setOnLongClickListener {
            longPressedEvent(adapterPosition, stockInfo)
            true
        }
        val growth = stockInfo.growing

        // isVip becomes true only when the commKey is in the AppSetting list, and it lifts the
        // free-user lock below.
        var isVip = false
        if (AppSetting.TRIAL_CUSTOM_GROUP_STOCK_LIST.contains(stockInfo.commKey)) {
            isVip = true
        }

        itemView.findViewById<TextView>(R.id.text_view_name).text = stockInfo.name
        itemView.findViewById<TextView>(R.id.text_view_comm_key).text = stockInfo.commKey

        itemView.findViewById<TextView>(R.id.growthTextView).apply {
            // Shown with no decimals plus a percent sign, for example 12.6 becomes "13%"; a null
            // growth shows "-".
            text = growth?.let { "%.0f%%".format(it) } ?: "-"
            setTextColor(getTextViewColor(stockInfo.growing))
        }

        itemView.findViewById<TextView>(R.id.estimatedPERatioTextView).apply {
            text = stockInfo.estimatedPERatio?.toTwoDecimalPlaces() ?: "-"
        }

        // Both branches set the text and the visibility of both ratio views, so a recycled holder
        // never keeps the previous row's values or lock state.
        if (User.instance.isFree() && !isVip) {
            itemView.findViewById<TextView>(R.id.peGrowthRatioTextView).apply {
                // Cleared so that a ratio left over from an earlier row is not shown beside the
                // lock icon.
                text = ""
            }

            itemView.findViewById<TextView>(R.id.peRemunerationRatioTextView).apply {
                text = ""
            }
            itemView.findViewById<ImageView>(R.id.lockViewPeGrowthRatio).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.lockViewPeRemunerationRatio).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.peGrowthRatioTextView).apply {
                text = stockInfo.peGrowthRatio?.toTwoDecimalPlaces() ?: "-"
            }

            itemView.findViewById<TextView>(R.id.peRemunerationRatioTextView).apply {
                text = stockInfo.peRemunerationRatio?.toTwoDecimalPlaces() ?: "-"
            }
            itemView.findViewById<ImageView>(R.id.lockViewPeGrowthRatio).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.lockViewPeRemunerationRatio).visibility = View.GONE
        }
    }
}
