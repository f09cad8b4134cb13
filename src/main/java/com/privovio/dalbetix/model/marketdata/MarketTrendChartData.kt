package com.privovio.dalbetix.model.marketdata

/**
 * @param closePrice 收盤價
 * @param openPrice 開盤價
 * @param highestPrice 最高
 * @param lowestPrice 最低
 * @param time K線點的時間
 * @param volume K線點的成交量
 */
data class MarketTrendChartData(
    override val closePrice: Float,
    override val openPrice: Float,
    override val highestPrice: Float,
    override val lowestPrice: Float,
    override val time: Long,
    override val volume: Long
) : BaseChartData
