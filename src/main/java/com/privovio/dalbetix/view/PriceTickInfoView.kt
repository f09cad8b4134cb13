/*
 * Shows a quote's price, an up or down triangle, the price change and the percent change in four
 * TextViews from an inflated layout. The chained setters store colors and decimal scales in fields
 * that only update() reads, so they take effect on the next update() call, while the text-size
 * setters change the views at once. update() passes each nullable value through format, picks one
 * color from the sign of the change, and puts a colored background behind the price when the
 * percent change reaches plus or minus 10.
 */
package com.privovio.dalbetix.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.extention.format

/**
 * 個股上方三個數值的view
 */
class PriceTickInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(
            R.layout.price_tick_info_layout,
            this,
            true
        )
        // Default sizes are 36 for the price and 18 for the rest; setPriceTextSize and
        // setChangeTextSize replace them later.
        findViewById<TextView>(R.id.price_textView).textSize = 36f
        findViewById<TextView>(R.id.triangle_textView).textSize = 18f
        findViewById<TextView>(R.id.price_change_textView).textSize = 18f
        findViewById<TextView>(R.id.quote_change_textView).textSize = 18f
    }

    private var higherPriceColor = Color.RED
    private var lowerPriceColor = Color.GREEN
    private var unChangePriceColor = Color.WHITE
    private var priceScaleNumber: Int = 1
    private var changeScaleNumber: Int = 2

    /**
     * Also clears the price background, which removes a ±10% highlight left by an earlier update()
     * before the check at its end may set it again.
     */
    private fun setAllColor(color: Int) {
        findViewById<TextView>(R.id.price_textView).setTextColor(color)
        findViewById<TextView>(R.id.triangle_textView).setTextColor(color)
        findViewById<TextView>(R.id.price_change_textView).setTextColor(color)
        findViewById<TextView>(R.id.quote_change_textView).setTextColor(color)
        findViewById<TextView>(R.id.price_textView).setBackgroundColor(Color.TRANSPARENT)


    }

    fun setChangeTextSize(size: Float): PriceTickInfoView {
        findViewById<TextView>(R.id.triangle_textView).textSize = size
        findViewById<TextView>(R.id.price_change_textView).textSize = size
        findViewById<TextView>(R.id.quote_change_textView).textSize = size
        return this
    }

    fun setHigherPriceColor(color: Int): PriceTickInfoView {
        higherPriceColor = color
        return this
    }

    fun setLowerPriceColor(color: Int): PriceTickInfoView {
        lowerPriceColor = color
        return this
    }

    fun setPriceTextSize(size: Float): PriceTickInfoView {
        findViewById<TextView>(R.id.price_textView).textSize = size
        return this
    }

    /**
     * Defaults are 1 for the price and 2 for both changes; new values are used only when update()
     * next runs.
     */
    fun setScaleNumber(
        priceScaleNumber: Int,
        changeScaleNumber: Int
    ): PriceTickInfoView {
        this.priceScaleNumber = priceScaleNumber
        this.changeScaleNumber = changeScaleNumber
        return this
    }

    fun setUnChangePriceColor(color: Int): PriceTickInfoView {
        unChangePriceColor = color
        return this
    }

    /**
     * A null tickInfo shows "-" for the price, empty change texts, no triangle and the unchanged
     * color.
     */
    fun update(tickInfo: TickInfo?) {
        findViewById<TextView>(R.id.price_textView).text =
            tickInfo?.price?.format(priceScaleNumber)?.toString() ?: "-"
        //漲跌
        val priceChangeText: Double? = tickInfo?.priceChange?.format(changeScaleNumber)
        //漲跌幅
        val quoteChangeText: Double? = tickInfo?.quoteChange?.format(changeScaleNumber)

        findViewById<TextView>(R.id.price_change_textView).text =
            priceChangeText?.toString() ?: ""
        // The percent change is wrapped in parentheses with a percent sign, so 2.5 shows as
        // "(2.5%)".
        findViewById<TextView>(R.id.quote_change_textView).text = quoteChangeText?.let {
            "\u0028$quoteChangeText\u0025\u0029"
        } ?: ""

        //根據 price change 設定顏色並返回三角符號
        val colorInt = when {
            (priceChangeText ?: 0.0) > 0.0 -> {
                // The when yields the triangle symbol and sets colors as a side effect; a null
                // change counts as 0.0, so it takes the unchanged branch. A change of 0.35 colors
                // all four views with higherPriceColor and yields the up triangle.
                setAllColor(higherPriceColor)
                "\u25B2"
            }

            (priceChangeText ?: 0.0) < 0.0 -> {
                setAllColor(lowerPriceColor)
                "\u25BC"
            }
            else -> {
                setAllColor(unChangePriceColor)
                ""
            }
        }

        findViewById<TextView>(R.id.triangle_textView).text = colorInt

        /*依據漲跌幅*/
        if ((quoteChangeText ?: 0.0) >= 10) {
            // Compares the formatted percent, so 10.0 and above gives white text on
            // higherPriceColor, while 9.99 leaves the transparent background set by setAllColor.
            findViewById<TextView>(R.id.price_textView).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.price_textView).setBackgroundColor(higherPriceColor)
        } else if ((quoteChangeText ?: 0.0) <= -10) {
            findViewById<TextView>(R.id.price_textView).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.price_textView).setBackgroundColor(lowerPriceColor)
        }


    }

    /**
     * Each field may be null on its own, and each one then falls back to its own placeholder in
     * update().
     */
    data class TickInfo(
        val price: Double?,
        val priceChange: Double?,
        val quoteChange: Double?
    )
}
