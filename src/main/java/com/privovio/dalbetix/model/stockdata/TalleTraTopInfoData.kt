package com.privovio.dalbetix.model.stockdata

/**
 * 上方區域，即時資訊 ： 現價 、昨收、 漲停價、跌停價、漲/跌、漲/跌幅
 *
 */
data class TalleTraTopInfoData(
    val closePrice: Double,
    val refPrice:Double,
    val limitUp:Double,
    val limitDown:Double,
    val priceChange:Double,
    val quoteChange:Double
)
