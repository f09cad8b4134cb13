package com.privovio.dalbetix.model.dtno

import com.privovio.dalbetix.model.marketdata.CommonKLineData
import com.google.gson.annotations.SerializedName

/**
 * One row of the K-line dtno (DtnoServiceCase.getKLineDataDtno), as Gson reads it from the
 * table's Chinese column names; any column may be missing.
 */
data class KLineData(
    @SerializedName("日期")
    val date: String? = null,
    @SerializedName("開盤價")
    val openPrice: Double? = null,
    @SerializedName("最高價")
    val ceilingPrice: Double? = null,
    @SerializedName("最低價")
    val lowestPrice: Double? = null,
    @SerializedName("收盤價")
    val closePrice: Double? = null,
    @SerializedName("成交量")
    val volume: Int? = null,
    @SerializedName("成交金額")
    val totalVolume: Long? = null,
    @SerializedName("漲跌")
    val priceChange: Double? = null,
    @SerializedName("漲跌幅")
    val quoteChange: Double? = null
) {
    /**
     * The chart row, or null when the date or a price is missing; missing volumes and changes
     * count as 0.
     */
    fun toCommonKLineData(): CommonKLineData? {
        return CommonKLineData(
            date = date ?: return null,
            openPrice = openPrice ?: return null,
            ceilingPrice = ceilingPrice ?: return null,
            lowestPrice = lowestPrice ?: return null,
            closePrice = closePrice ?: return null,
            volume = volume ?: 0,
            priceChange = priceChange ?: 0.0,
            quoteChange = quoteChange ?: 0.0,
            totalVolume = totalVolume ?: 0L
        )
    }
}
