/*
 * Holds one K-line row: date, open, ceiling, low and close prices, volume, price and quote change,
 * and total volume. The row implements BaseKLineData with Double prices.
 */
package com.privovio.dalbetix.model.marketdata

import com.privovio.dalbetix.model.BaseKLineData

data class CommonKLineData (
    override val date: String,
    override val openPrice: Double,
    override val ceilingPrice: Double,
    override val lowestPrice: Double,
    override val closePrice: Double,
    override val volume: Int,
    override val priceChange: Double,
    override val quoteChange: Double,
    override val totalVolume: Long
): BaseKLineData
