/*
 * Fills one row of the chip analysis list from a StockInfo. The attention level picks both a tint
 * drawn over a background image and a matching text color, and null falls to the empty-value pair.
 * Chip strength is split over two lines and colored by its exact text, and the funds percentage is
 * formatted from a float. Clicks and long presses report the row the same way as the other list
 * holders: a click gives the position only, and a long press also gives the StockInfo captured at
 * bind.
 */
package com.privovio.dalbetix.view.stocklistbase.viewholders

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.setPreventDoubleClickListener
import com.privovio.dalbetix.model.stockinfo.AttentionConditionEnum
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.utils.ColorCollection
import com.privovio.dalbetix.utils.extention.toTwoDecimalPlaces

class ChipAnalysisViewHolder(itemView: View, val longPressedEvent:(Int,StockInfo) -> Unit, val holderClickedEvent:(Int) ->Unit) : StockListViewHolderBase(itemView) {


    override val mFlashView: ConstraintLayout = itemView.findViewById(R.id.flash_view)
    private val commKeyView: TextView = itemView.findViewById(R.id.text_view_comm_key)
    private val nameView: TextView = itemView.findViewById(R.id.text_view_name)
    private val attentionView: TextView = itemView.findViewById(R.id.text_view_attention)
    private val superVisorView: TextView = itemView.findViewById(R.id.superVisorAndForeignFunds)
    private val chipStrengthView: TextView = itemView.findViewById(R.id.text_view_chip_strength)
    private val internalShareHolderView: TextView = itemView.findViewById(R.id.text_view_internal_share_holder)
    private val holderLayout: ConstraintLayout = itemView.findViewById(R.id.holder_constraintLayout)
    private val attentionBackground: ImageView = itemView.findViewById(R.id.image_attention_background)

    /**
     * Installed once; adapterPosition is read at click time, so the reported position is correct
     * even if the row moved since binding.
     */
    init {
        holderLayout.setPreventDoubleClickListener{
            holderClickedEvent(adapterPosition)
        }
    }

    /**
     * Suppresses the lint warning raised by building the percentage text with a string template.
     */
    @SuppressLint("SetTextI18n")
    override fun bind(stockInfo: StockInfo,position:Int) {
        // Re-set on each bind so the captured stockInfo is this row's; returning true stops the
        // long press also counting as a click.
        holderLayout.setOnLongClickListener {
            longPressedEvent(adapterPosition,stockInfo)
            true
        }
        commKeyView.text = stockInfo.commKey
        nameView.text = stockInfo.name
        attentionView.text = stockInfo.attention?.text ?: "-"
        // The else branch covers a null attention, so the empty-value background color pairs with
        // black text, as MEDDLE does.
        val (colorFilter, textColor) = when (stockInfo.attention) {
            AttentionConditionEnum.HIGH -> Pair(ColorCollection.ATTENTION_HIGH, Color.WHITE)
            AttentionConditionEnum.MEDDLE -> Pair(ColorCollection.ATTENTION_MEDDLE, Color.BLACK)
            AttentionConditionEnum.LOW -> Pair(ColorCollection.ATTENTION_LOW, Color.WHITE)
            else -> Pair(ColorCollection.EMPTY_VALUE_BACK_GROUND, Color.BLACK)
        }
        // SRC_OVER composites the chosen solid color over the attention background image.
        val porterDuffColor =
            PorterDuffColorFilter(colorFilter, PorterDuff.Mode.SRC_OVER)
        attentionBackground.colorFilter = porterDuffColor
        attentionView.setTextColor(textColor)

        // A null value becomes 0F before formatting, so it shows as a zero percentage, not "-".
        superVisorView.text = "${(stockInfo.superVisorAndForeignFunds?:0F).toString().toTwoDecimalPlaces()}%"
        val chipStrengthText = stockInfo.chipStrength
        // Any value other than null or "-" must have at least four characters; characters after
        // the fourth are not shown.
        chipStrengthView.text = if(chipStrengthText == null || chipStrengthText == "-"){
            "-"
        }else{
            // split the four-character label over two lines
            "${chipStrengthText.substring(0, 2)}\n${chipStrengthText.substring(2, 4)}"
        }
        // The match uses the original unsplit string, so only the four listed labels are colored;
        // "-", null and others get the empty-value color.
        chipStrengthView.setTextColor(
            when(stockInfo.chipStrength) {
                "賣壓增加" -> ColorCollection.GENERAL_GREEN
                "賣壓減緩" -> ColorCollection.GENERAL_RED
                "買盤增加" -> ColorCollection.GENERAL_RED
                "買盤減緩" -> ColorCollection.GENERAL_GREEN
                else -> ColorCollection.EMPTY_VALUE_TEXT
            }
        )
        // Unlike chip strength, unmatched or missing values here are white rather than the
        // empty-value color.
        internalShareHolderView.text = stockInfo.internalShareHolder ?: "-"
        internalShareHolderView.setTextColor(
            when (stockInfo.internalShareHolder) {
                "減少" -> ColorCollection.GENERAL_GREEN
                "增加" -> ColorCollection.GENERAL_RED
                else -> Color.WHITE
            }
        )
    }
}
