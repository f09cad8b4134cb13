/*
 * Turns a quote's sale price, percent change and reference price into display text and a text
 * style. Each value may be null: getters fall back to 0 or empty text.
 */
package com.privovio.dalbetix.model.marketdata

import com.privovio.dalbetix.view.market.PriceTextConfig

data class MarketPriceTopInfo(
    val salePrice: Double?,
    val quoteChange: Double?,
    val refPrice: Double?
) {
    /**
     * 轉換成 3.00
     */
    private fun formatPercent(percentage: Double): String {
        // String.format uses the default locale, so the decimal separator can differ by device.
        return "%.2f".format(percentage)
    }

    /**
     * 漲跌幅，無資料時為 0
     */
    private val quoteChangeValue get() = quoteChange?.toDouble() ?: 0.0

    /**
     * 取得現在股價 String
     */
    val salePriceString: String get() = buildString {
        // A null salePrice gives an empty string rather than "null".
        salePrice?.also {
            append(it)
        }
    }

    /**
     * 漲跌：1.00, 百分比：1.22
     */
    val quoteString: String get() = buildString {
        // The change is forced to 0 only when quoteChange is exactly 0.0. A null quoteChange still
        // subtracts. For example, sale 101 and ref 100 with quoteChange 1.0 gives "1.00(1.00%)".
        val priceChange = if (quoteChange != 0.0) {
            (salePrice ?: 0.0).minus(refPrice ?: 0.0)
        } else {
            0.0
        }

        append(
            "${formatPercent(priceChange)}" +
                    "(${formatPercent(quoteChangeValue)}%)"
        )
    }

    /**
     * 取得字體狀態
     */
    val priceTextConfig: PriceTextConfig get() = run {
        // quoteChangeValue is a percent, so dividing by 100 compares against a 10% band. A value
        // of 10.0 gives LIMIT_UP, and 9.5 falls through to RISE.
        if (quoteChangeValue / 100 >= 0.1) {
            // 漲停
            PriceTextConfig.LIMIT_UP
        } else if(quoteChangeValue / 100.0 <= -0.1) {
            // 跌停
            PriceTextConfig.LIMIT_DOWN
        } else if(quoteChange != null && quoteChange > 0) {
            // 一般上漲
            PriceTextConfig.RISE
        } else if(quoteChange != null && quoteChange < 0) {
            // 一般下跌
            PriceTextConfig.FALL
        } else {
            // default
            PriceTextConfig.UNCHANGED
        }
    }
}
