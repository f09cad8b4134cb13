/*
 * Maps one Gson-parsed river-chart record, whose JSON keys are Chinese column labels, into the
 * RiverData database entity.
 */
package com.privovio.dalbetix.model.marketdata

import com.privovio.dalbetix.db.riverdata.RiverData
import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String defaulting to null, so keys absent from the JSON leave fields
 * null instead of failing parsing.
 */
data class MarketRiverChartData(
    @SerializedName("日期")
    val date: String? = null,

    @SerializedName("日期:期底")
    val dateEnd: String? = null,

    @SerializedName("收盤價:期底")
    val closePriceEnd: String? = null,

    @SerializedName("低估價:期底")
    val underestimatePriceEnd: String? = null,

    @SerializedName("偏低價:期底")
    val lowPriceEnd: String? = null,

    @SerializedName("合理價:期底")
    val reasonablePriceEnd: String? = null,

    @SerializedName("偏高價:期底")
    val highPriceEnd: String? = null,

    @SerializedName("高估價:期底")
    val overestimatedPriceEnd: String? = null,

    @SerializedName("建議操作方向:期底")
    val suggestOperationDirectionEnd: String? = null,

    @SerializedName("建議資金比例(%):期底")
    val suggestFundsEnd: String? = null,
) {
    /**
     * stockName is hard-coded to the same value as MarketPageApiConfig.commonKey. The other fields
     * are copied unchanged, keeping the prices as strings.
     */
    fun toRiverData(): RiverData {
        // A missing date becomes "1990/01/01", so the date key is never null.
        return RiverData(
            stockName = "TWA00",
            date = date ?: "1990/01/01",
            closePrice = closePriceEnd,
            underEstimatePrice = underestimatePriceEnd,
            lowPrice = lowPriceEnd,
            fairPrice = reasonablePriceEnd,
            highPrice = highPriceEnd,
            overestimatedPriceEnd = overestimatedPriceEnd,
            suggestOperationDirection = suggestOperationDirectionEnd,
            suggestFunds = suggestFundsEnd
        )
    }
}
