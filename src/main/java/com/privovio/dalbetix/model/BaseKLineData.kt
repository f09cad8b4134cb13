package com.privovio.dalbetix.model

interface BaseKLineData {
    /**
     * Date uses the yyyyMMdd form shown, for example 20220729.
     */
    val date: String // ex:20220729
    val volume: Int // 成交股數
    /**
     * totalVolume is a Long while volume is an Int.
     */
    val totalVolume: Long // 成交量
    val openPrice: Double // 開盤價
    val closePrice: Double // 收盤價
    val lowestPrice: Double // 最低價
    val ceilingPrice: Double // 最高價
    val quoteChange: Double // 漲跌幅%
    val priceChange: Double // 漲跌
}
