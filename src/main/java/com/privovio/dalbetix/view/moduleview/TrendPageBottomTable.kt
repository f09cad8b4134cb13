/*
 * Shows one block of market figures from a PollingTickInfo. The layout is inflated once when the
 * view is constructed. After that, each setInfo call writes formatted text for every figure and
 * then has setTextData color the open, high and low prices against the reference price. Callers
 * only need setInfo, which always updates the text and the colors together.
 */
package com.privovio.dalbetix.view.moduleview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.marketdata.PollingTickInfo
import com.privovio.dalbetix.utils.extention.toTwoDecimalPlaces
import kotlinx.android.synthetic.main.trend_page_bottom_table.view.*

class TrendPageBottomTable @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {
    init {
        // Inflates with attachToRoot set to true, so the synthetic view references such as
        // totalVolume resolve to this view's children. This must come before any of them is
        // touched.
        LayoutInflater.from(context).inflate(R.layout.trend_page_bottom_table, this, true)
        totalVolume.setTextColor(Color.YELLOW)
    }

    /**
     * Colors each price red, green or white depending on how it compares with the reference price.
     */
    private fun setTextData(pollingTickInfo: PollingTickInfo) {
        val priceRed: Int = Color.RED
        val priceGreen: Int = Color.GREEN
        val priceWhite = Color.WHITE
        openPrice.setTextColor(
            when {
                (pollingTickInfo.openPrice ?: 0.0) > (pollingTickInfo.refPrice ?: 0.0) -> priceRed
                (pollingTickInfo.openPrice ?: 0.0) < (pollingTickInfo.refPrice ?: 0.0) -> priceGreen
                else -> priceWhite
            }
        )
        ceilingPrice.setTextColor(
            when {
                (pollingTickInfo.highPrice ?: 0.0) > (pollingTickInfo.refPrice ?: 0.0) -> priceRed
                (pollingTickInfo.highPrice ?: 0.0) < (pollingTickInfo.refPrice ?: 0.0) -> priceGreen
                else -> priceWhite
            }
        )
        lowestPrice.setTextColor(
            when {
                (pollingTickInfo.lowPrice ?: 0.0) > (pollingTickInfo.refPrice ?: 0.0) -> priceRed
                (pollingTickInfo.lowPrice ?: 0.0) < (pollingTickInfo.refPrice ?: 0.0) -> priceGreen
                else -> priceWhite
            }
        )
    }

    // A missing price shows "-" instead of a number, while missing up and down counts show 0.
    fun setInfo(pollingTickInfo: PollingTickInfo) {
        openPrice.text = pollingTickInfo.openPrice?.toTwoDecimalPlaces() ?: "-"
        preClose.text = pollingTickInfo.refPrice?.toTwoDecimalPlaces() ?: "-"
        ceilingPrice.text = pollingTickInfo.highPrice?.toTwoDecimalPlaces() ?: "-"
        lowestPrice.text = pollingTickInfo.lowPrice?.toTwoDecimalPlaces() ?: "-"
        upNumber.text = (pollingTickInfo.upQty ?: 0).toString()
        downNumber.text = (pollingTickInfo.downQty ?: 0).toString()
        // The raw volume is divided by 100,000,000 before formatting, so 250,000,000 becomes 2.5
        // and a null volume becomes 0.0.
        totalVolume.text = ((pollingTickInfo.totalVolume ?: 0L) / 100_000_000.0).toTwoDecimalPlaces()
        // Runs after the text is set so the colors always match the same PollingTickInfo.
        setTextData(pollingTickInfo)
    }
}
