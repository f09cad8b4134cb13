/*
 * One intraday chart point: the BaseChartData prices, time and volume, plus an average price and a
 * minutes count.
 */
package com.privovio.dalbetix.model.stockdata

import com.privovio.dalbetix.model.marketdata.BaseChartData

data class TrendChartData(
    override val closePrice: Float,
    override val openPrice: Float,
    override val highestPrice: Float,
    override val lowestPrice: Float,
    val averagePrice: Float,
    override val time: Long,
    override val volume: Long,
    val minutes: Long,
) : BaseChartData
