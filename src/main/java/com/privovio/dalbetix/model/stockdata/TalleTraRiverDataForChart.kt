package com.privovio.dalbetix.model.stockdata

/**
 * 股價河流圖的 圖表用資料
 *
 */
data class TalleTraRiverDataForChart(
    val name: String? = null,
    val date: String? = null,
    val closePrice: Float? = null,
    val underEstimatePrice: Float? = null,
    val safePrice: Float? = null,
    val reasonablePrice: Float? = null,
    val watchPrice: Float? = null,
    val overEstimatePrice: Float? = null,
    val potentialReward: Float? = null,
    val historyPotentialReward: Float? = null,
    val ma60: Float? = null,
    val ma250: Float? = null
)
