/*
 * Formats prices and percentages with a number of decimals chosen by magnitude, and colors
 * TextViews by comparing prices. setPriceColor picks a text color, a limit background color and
 * the limit value to test against. It passes them to setTextColorAndBackground, which either
 * paints a padded span when the price equals that limit or sets a plain view color. Both routes
 * write text from formatPrice. setUpDownColor only sets the text color.
 */
package com.privovio.dalbetix.utils

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.log10

class FormatMethod {
    companion object {
        /**
         * 依數值大小決定顯示的小數位數
         * 30.0532  =>  30.05%
         */
        fun formatAtLeastFour(value: Float): String {
            // Order of magnitude: 30.0532 gives floor(1.477) = 1, so the pattern keeps 3 - 1 = 2
            // decimals and prints "30.05%"; 123.4 gives 2 and "123.4%"; 1234 gives 3 and "1234%".
            val digital =
                floor(log10(abs(value)))
            val patten = when {
                digital.toInt() >= 3 -> {
                    "%.0f%%"
                }
                // Magnitudes below 10 reach the two-decimal default, including 0, where log10 is
                // negative infinity.
                digital > 0 -> {
                    "%.${3 - digital.toInt()}f%%"
                }
                else -> {
                    "%.2f%%"
                }
            }
            return String.format(patten, value)
        }

        /**
         * 股價格式化
         * <li>股價 = 0 ⇒ “－”</li>
         * <li>股價 0 < P < 50 ⇒ 顯示至小數點後 2 位 (例：45.49)</li>
         * <li>50 ≤ P < 500 ⇒ 顯示至小數點後 1 位 (例：112.8)</li>
         * <li>P ≥ 500 ⇒ 整數顯示 (例：712)</li>
         */
        fun formatPrice(value: Float?): String {
            // Zero and null both show "-"; otherwise 45.494 prints "45.49", 112.84 prints "112.8"
            // and 712.4 prints "712".
            if (value == null) {
                return "-"
            }
            return if (value == 0F) {
                "-"
            } else {
                if (value < 50) {
                    "%.2f".format(value)
                } else if (value < 500) {
                    "%.1f".format(value)
                } else {
                    "%.0f".format(value)
                }
            }
        }

        /**
         * 取最新報價與昨收做比較
         * <li>最新報價=0      => 顯示 “-“ ＆ 無背景</li>
         * <li>最新報價 < 昨收 => 顯示為緣色</li>
         * <li>最新報價 > 昨收 => 顯示為紅色</li>
         * <li>最新報價 = 昨收 => 顯示為白色</li>
         * <li>價格位於漲停價 => 字體：白色，背景：紅色</li>
         * <li>價格位於跌停價 => 字體：白色，背景：綠色</li>
         */
        fun setPriceColor(
            textView: TextView,
            price: Float?,
            refPrice: Float?,
            limitUp: Float?,
            limitDown: Float?
        ) {
            // If any of the four values is null, the view is left untouched and keeps whatever
            // text and colors it had.
            if (price != null && refPrice != null && limitDown != null && limitUp != null) {
                when {
                    price == 0F -> {
                        // Passing Float.MAX_VALUE as the limit keeps price == limitValue false for
                        // a zero price, so it takes the plain white path and shows "-".
                        setTextColorAndBackground(
                            textView,
                            price,
                            Float.MAX_VALUE,
                            Color.WHITE,
                            Color.TRANSPARENT
                        )
                    }
                    // Below the reference price, the limit to test is limitDown; the highlight
                    // appears only when the price equals it exactly as a Float.
                    price < refPrice -> {
                        setTextColorAndBackground(
                            textView,
                            price,
                            limitDown,
                            ColorCollection.GENERAL_GREEN,
                            ColorCollection.LIMIT_DOWN_GREEN
                        )
                    }
                    price > refPrice -> {
                        setTextColorAndBackground(
                            textView,
                            price,
                            limitUp,
                            ColorCollection.GENERAL_RED,
                            ColorCollection.LIMIT_UP_RED
                        )
                    }
                    else -> {
                        setTextColorAndBackground(
                            textView,
                            price,
                            Float.MAX_VALUE,
                            Color.WHITE,
                            Color.TRANSPARENT
                        )
                    }
                }
            }
        }

        /**
         * 分為線上報價與非線上報價 背景色、字顏色皆不同
         */
        fun setTextColorAndBackground(
            textView: TextView,
            price: Float,
            limitValue: Float,
            textColor: Int,
            backgroundColor: Int
        ) {
            // In this branch the spans alone color the text; the textColor argument is not
            // applied, and the view's own color and background stay as earlier calls set them.
            val spannable = if (price == limitValue) {
                // Spaces on both sides widen the background span beyond the digits.
                val text = " ${formatPrice(price)} "
                val spannableText = SpannableString(text).apply {
                    setSpan(
                        ForegroundColorSpan(Color.WHITE),
                        0,
                        this.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        BackgroundColorSpan(backgroundColor),
                        0,
                        this.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                spannableText
            } else {
                val text = "${formatPrice(price)}"
                val spannableText = SpannableString(text).apply {
                    // The plain path colors the whole view and clears any background left from a
                    // previous call; the spannable itself carries no spans.
                    textView.setTextColor(textColor)
                    textView.setBackgroundColor(Color.TRANSPARENT)
                }
                spannableText
            }
            textView.text = spannable

        }

        /**
         * 股票折溢價體質判定
         */
        fun setUpDownColor(textView: TextView, showValue: Double, standardPrice: Double) {
            textView.setTextColor(
                when {
                    // Zero stays white even when standardPrice differs; otherwise 1.2 against 1.0
                    // turns red and 0.8 turns green.
                    showValue == 0.0 -> {
                        Color.WHITE
                    }
                    showValue > standardPrice -> {
                        ColorCollection.GENERAL_RED
                    }
                    showValue < standardPrice -> {
                        ColorCollection.GENERAL_GREEN
                    }
                    else -> {
                        Color.WHITE
                    }
                }
            )
        }
    }
}
