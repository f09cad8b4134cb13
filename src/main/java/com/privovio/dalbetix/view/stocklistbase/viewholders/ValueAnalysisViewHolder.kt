/*
 * Binds one StockInfo to a value-analysis row, showing either its PE or its PB figures depending
 * on the EvaluationMethodPage fixed at construction. Child views are looked up once when the
 * holder is created. bind fills text and colors on every reuse, and both branches set each shown
 * field, so no value from a previously bound item is left behind. Clicks and long presses go to
 * the two callbacks, each passing adapterPosition read at event time rather than the position
 * argument of bind.
 */
package com.privovio.dalbetix.view.stocklistbase.viewholders

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.setPreventDoubleClickListener
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.stockinfo.RiverConditionEnum
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.model.stockinfo.ValueIntervalEnum
import com.privovio.dalbetix.utils.ColorCollection

class ValueAnalysisViewHolder(
    itemView: View,
    private val evaluationMethodPage: EvaluationMethodPage,
    private val longPressedEvent: (position: Int, item: StockInfo) -> Unit,
    private val holderClickedEvent: (position: Int) -> Unit
) : StockListViewHolderBase(
    itemView
) {

    private val flashView: ConstraintLayout = itemView.findViewById(
        R.id.flash_view
    )

    private val commKeyTextView: TextView = itemView.findViewById(
        R.id.text_view_comm_key
    )

    private val nameTextView: TextView = itemView.findViewById(
        R.id.text_view_name
    )

    private val priceTextView: TextView = itemView.findViewById(
        R.id.text_view_price
    )

    private val valueTextView: TextView = itemView.findViewById(
        R.id.text_view_value
    )

    private val valueIntervalBackground: ImageView = itemView.findViewById(
        R.id.image_value_interval_background
    )

    private val potentialRewardTextView: TextView = itemView.findViewById(
        R.id.text_view_potential_reward
    )

    private val riverTextView: TextView = itemView.findViewById(
        R.id.text_view_river
    )

    private val holderLayout: ConstraintLayout = itemView.findViewById(R.id.holder_constraintLayout)


    /**
     * Registered once because it needs no item data; adapterPosition may be
     * RecyclerView.NO_POSITION if the holder has lost its item, and that value is passed on
     * unchanged.
     */
    init {
        // 設定 holder 點擊監聽
        holderLayout.setPreventDoubleClickListener { view ->
            holderClickedEvent(adapterPosition)
        }
    }

    override fun bind(stockInfo: StockInfo, position: Int) {
        // 長按事件
        holderLayout.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                longPressedEvent(adapterPosition, stockInfo)
                // Returning true consumes the long press, so the click listener does not also fire
                // when the finger lifts.
                return true
            }
        })

        commKeyTextView.text = stockInfo.commKey

        nameTextView.text = stockInfo.name

        priceTextView.text = formatTextAndSetTextViewText(stockInfo.price)
        setPriceTextViewColor(priceTextView, stockInfo)

        // There is no else branch, so the when must cover every EvaluationMethodPage and a new
        // page value needs its own branch here. Each branch yields the reward color, which is
        // applied after the when.
        val potentialRewardTextColor = when (evaluationMethodPage) {
            EvaluationMethodPage.PE -> {
                val valueText = stockInfo.peValueInterval?.text ?: "-"
                valueTextView.text = valueText
                setValueIntervalColor(stockInfo.peValueInterval)

                potentialRewardTextView.text = formatPercent(stockInfo.pePotentialReward)
                val textColor = getTextViewColor(stockInfo.pePotentialReward)

                // A missing evaluation data object or river gives "-", and setRiverTextColor then
                // receives null and falls back to white.
                val river = stockInfo.peEvaluationMethodData?.river?.mapKey ?: "-"
                riverTextView.text = river
                setRiverTextColor(stockInfo.peEvaluationMethodData?.river)

                textColor
            }

            EvaluationMethodPage.PB -> {
                val valueText = stockInfo.pbValueInterval?.text ?: "-"
                valueTextView.text = valueText
                setValueIntervalColor(stockInfo.pbValueInterval)

                potentialRewardTextView.text = formatPercent(stockInfo.pbPotentialReward)
                val textColor = getTextViewColor(stockInfo.pbPotentialReward)

                val river = stockInfo.pbEvaluationMethodData?.river?.mapKey ?: "-"
                riverTextView.text = river
                setRiverTextColor(stockInfo.pbEvaluationMethodData?.river)

                textColor
            }
        }
        potentialRewardTextView.setTextColor(potentialRewardTextColor)
    }

    private fun setRiverTextColor(river: RiverConditionEnum?) {
        // UP maps to GENERAL_RED and DOWN to GENERAL_GREEN, matching the sign colors of
        // getTextViewColor; null or any other value gives white.
        val riverTextColor = when (river) {
            RiverConditionEnum.UP -> {
                ColorCollection.GENERAL_RED
            }
            RiverConditionEnum.DOWN -> {
                ColorCollection.GENERAL_GREEN
            }
            else -> {
                Color.WHITE
            }
        }
        riverTextView.setTextColor(riverTextColor)
    }

    private fun setValueIntervalColor(valueInterval: ValueIntervalEnum?) {
        // 設定 view 的顏色
        val backgroundColor = when (valueInterval) {
            ValueIntervalEnum.WARNING -> {
                ColorCollection.VALUE_INTERVAL_WARNING
            }
            ValueIntervalEnum.HIGHEST -> {
                ColorCollection.VALUE_INTERVAL_HIGHEST
            }
            ValueIntervalEnum.HIGH -> {
                ColorCollection.VALUE_INTERVAL_HIGH
            }
            ValueIntervalEnum.NORMAL -> {
                ColorCollection.VALUE_INTERVAL_NORMAL
            }
            ValueIntervalEnum.LOW -> {
                ColorCollection.VALUE_INTERVAL_LOW
            }
            ValueIntervalEnum.LOWEST -> {
                ColorCollection.VALUE_INTERVAL_LOWEST
            }
            else -> {
                ColorCollection.EMPTY_VALUE_BACK_GROUND
            }
        }

        // WARNING and LOWEST get white text; all other intervals and null get black.
        val textColor = when (valueInterval) {
            ValueIntervalEnum.WARNING, ValueIntervalEnum.LOWEST -> {
                Color.WHITE
            }
            ValueIntervalEnum.HIGHEST, ValueIntervalEnum.HIGH, ValueIntervalEnum.NORMAL, ValueIntervalEnum.LOW -> {
                Color.BLACK
            }
            else -> {
                Color.BLACK
            }
        }

        // The interval color is applied as a SRC_OVER color filter on the ImageView rather than as
        // its background, and it replaces the previous item's filter on reuse.
        val filter = PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_OVER)
        valueIntervalBackground.colorFilter = filter
        valueTextView.setTextColor(textColor)
    }

    /**
     * Supplies the R.id.flash_view layout to callers of the base class.
     */
    override val mFlashView: ConstraintLayout
        get() = flashView
}
