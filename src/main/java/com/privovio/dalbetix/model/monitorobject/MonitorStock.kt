package com.privovio.dalbetix.model.monitorobject

import com.google.gson.annotations.SerializedName

/**
 * 監測股票
 */
data class MonitorStock(
    @SerializedName("股票代號")
    val commKey: String,
    @SerializedName("股票名稱")
    val stockName: String,
    @SerializedName("收盤價")
    val closePrice: Double?,
)
