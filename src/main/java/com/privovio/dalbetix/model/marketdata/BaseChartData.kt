/*
 * Describes one chart bar: open, high, low and close prices, volume and time.
 */
package com.privovio.dalbetix.model.marketdata

interface BaseChartData {
    val openPrice: Float
    val highestPrice: Float
    val lowestPrice: Float
    val closePrice: Float
    val volume: Long
    val time: Long
}
