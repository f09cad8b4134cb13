/*
 * Holds one row of valuation data that Gson fills from JSON with Chinese-labelled keys, keeping
 * every value as a nullable string. toRiverData then turns that row into the float-typed
 * TalleTraRiverDataForChart used for charting. Because parsing and number conversion are separate
 * steps, a badly formed number only shows up as a null when the row is converted.
 */
package com.privovio.dalbetix.model.stockdata

import com.google.gson.annotations.SerializedName

/**
 * Each price-band and potential-reward field accepts either a PE- or a PB-suffixed key, so one
 * class serves both valuation bases; a missing key leaves the field null.
 */
data class TalleTraData(
    @SerializedName("日期")
    val date: String?,
    @SerializedName(value = "低估價(PE)", alternate = ["低估價(PB)"])
    val lowPrice: String?,
    @SerializedName(value = "安全價(PE)", alternate = ["安全價(PB)"])
    val safePrice: String?,
    @SerializedName(value = "合理價(PE)", alternate = ["合理價(PB)"])
    val reasonablePrice: String?,
    @SerializedName(value = "觀望價(PE)", alternate = ["觀望價(PB)"])
    val graspPrice: String?,
    @SerializedName(value = "高估價(PE)", alternate = ["高估價(PB)"])
    val overEstimatePrice: String?,
    @SerializedName("收盤價")
    val closePrice: String?,
    @SerializedName("股票名稱")
    val stockName: String?,
    @SerializedName(value = "潛在報酬(PE)", alternate = ["潛在報酬(PB)"])
    val potentialReward: String?,
    @SerializedName("歷史潛在報酬")
    val historyPotentialReward: String?,
    @SerializedName("60MA")
    val ma60: String?,
    @SerializedName("250MA")
    val ma250: String?
){
    /**
     * Fields map one to one, except that graspPrice becomes watchPrice and lowPrice becomes
     * underEstimatePrice. A null or non-numeric string such as "N/A" becomes a null float instead
     * of throwing.
     */
    fun toRiverData() :TalleTraRiverDataForChart {
        return TalleTraRiverDataForChart(
            name = stockName,
            date = date,
            closePrice = closePrice?.toFloatOrNull(),
            underEstimatePrice = lowPrice?.toFloatOrNull(),
            safePrice = safePrice?.toFloatOrNull(),
            reasonablePrice = reasonablePrice?.toFloatOrNull(),
            watchPrice = graspPrice?.toFloatOrNull(),
            overEstimatePrice = overEstimatePrice?.toFloatOrNull(),
            potentialReward = potentialReward?.toFloatOrNull(),
            historyPotentialReward = historyPotentialReward?.toFloatOrNull(),
            ma60 = ma60?.toFloatOrNull(),
            ma250 = ma250?.toFloatOrNull()
            )
    }
}
