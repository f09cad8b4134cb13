/*
 * Bundles the list of trend points with a quote summary. Every scalar defaults to 0f or an empty
 * id, so a TrendData built from only a list is valid but reports zero prices.
 */
package com.privovio.dalbetix.model.stockdata

data class TrendData(
    val list: List<TrendChartData>,
    val refPrice: Float = 0f,
    val limitUp: Float = 0f,
    val limitDown: Float = 0f,
    val stockId: String = "",
    val highestPrice: Float = 0f,
    val lowestPrice: Float = 0f,
    val tickQty: Float = 0f,
    val totalQty: Float = 0f,
    val buyPrice: Float = 0f,
    val sellPrice: Float = 0f,
    val openPrice: Float = 0f,
    val prefClose: Float = 0f
)
