/*
 * Shared base for stock-list row holders: subclasses implement bind and expose a layout through
 * mFlashView. The helpers here turn nullable numbers into display strings and text colors, and a
 * null value shows as "-" text or white color. setPriceTextViewColor combines the price, limit and
 * rate fields of StockInfo into one TextView's background and text color.
 */
package com.privovio.dalbetix.view.stocklistbase.viewholders

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.utils.ColorCollection

abstract class StockListViewHolderBase(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(stockInfo: StockInfo, position: Int)

    abstract val mFlashView: ConstraintLayout

    /**
     * Formats with two decimals and appends a percent sign without scaling, so 1.234 becomes
     * "1.23%".
     */
    fun formatPercent(number: Double?): String {
        return if (number == null) {
            "-"
        } else {
            String.format("%.2f%%", number)
        }
    }

    fun formatTextAndSetTextViewText(
        number: Number?
    ): String {
        return if (number == null) {
            "-"
        } else {
            // Only Float is rounded: 3.5f gives "3.50", while Int 7 and any other Number, such as
            // a Double, use its toString form.
            when (number) {
                is Int -> {
                    "$number"
                }
                is Float -> {
                    String.format("%.2f", number)
                }
                else -> {
                    "$number"
                }
            }
        }
    }

    fun getTextViewColor(number: Double?): Int {
        // The sign decides the color: positive is GENERAL_RED, negative is GENERAL_GREEN, and zero
        // or null stay white.
        return when {
            number == null -> {
                Color.WHITE
            }
            number > 0 -> {
                ColorCollection.GENERAL_RED
            }
            number < 0 -> {
                ColorCollection.GENERAL_GREEN
            }
            else -> {
                Color.WHITE
            }
        }
    }

    open fun setPriceTextViewColor(
        textView: TextView,
        stockInfo: StockInfo
    ) {
        // Limit-up is checked before limit-down, so the limit-up style wins if both equal the
        // price; only the rate path resets the background to transparent.
        when {
            stockInfo.price == stockInfo.limitUp -> {
                // 漲停
                textView.setBackgroundColor(ColorCollection.LIMIT_UP_RED)
                textView.setTextColor(Color.WHITE)
            }
            stockInfo.price == stockInfo.limitDown -> {
                // 跌停
                textView.setBackgroundColor(ColorCollection.LIMIT_DOWN_GREEN)
                textView.setTextColor(Color.WHITE)
            }
            else -> {
                // 設定顏色
                val rateTextColor = getTextViewColor(stockInfo.rate)
                textView.setBackgroundColor(Color.TRANSPARENT)
                textView.setTextColor(rateTextColor)
            }
        }
    }
}
