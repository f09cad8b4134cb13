/*
 * Holds one record of per-stock base information as Gson reads it from JSON, with each property
 * bound to a Chinese-labelled key through @SerializedName rather than to its Kotlin name. Every
 * value, numeric or not, stays a nullable String, so callers must parse and null-check it before
 * doing arithmetic.
 */
package com.privovio.dalbetix.model.baseinfo

import com.google.gson.annotations.SerializedName

/**
 * Gson matches keys exactly, so a renamed or missing key leaves its property null instead of
 * failing. All 31 properties are nullable, so such a null stays within Kotlin's types. The
 * valuation fields form parallel PE and PB sets: five price tiers each, then five ratio multiples
 * whose 0, 25, 50, 75 and 100 suffixes line up with the minimum, P25, median, P75 and maximum
 * keys.
 */
data class BaseInfoData(
    @SerializedName("日期")
    val date: String?,
    @SerializedName("概念股")
    val conceptStock: String?,
    @SerializedName("產業名稱")
    val industryCategory: String?,
    @SerializedName("最新一季每股淨值")
    val priceBook: String?,
    @SerializedName("過去12個月累計每股盈餘")
    val earningsPerShareOfYear: String?,
    @SerializedName("機構預估每股盈餘")
    val earningsPerShare: String?,
    @SerializedName("機構預估家數")
    val estimateBranchesNumber: String?,
    @SerializedName("屬性")
    val attribute: String?,
    @SerializedName("盈餘評價法(安全折扣)")
    val safePriceToEarningRatio: String?,
    @SerializedName("淨值評價法(安全折扣)")
    val safePriceBookRatio: String?,
    @SerializedName("細產業分類")
    val industryName: String?,
    @SerializedName("低估價(PE)")
    val peUnderEstimatePrice: String?,
    @SerializedName("安全價(PE)")
    val peSafePrice: String?,
    @SerializedName("合理價(PE)")
    val peReasonablePrice: String?,
    @SerializedName("觀望價(PE)")
    val peWatchPrice: String?,
    @SerializedName("高估價(PE)")
    val peOverEstimatePrice: String?,
    @SerializedName("低估價(PB)")
    val pbUnderEstimatePrice: String?,
    @SerializedName("安全價(PB)")
    val pbSafePrice: String?,
    @SerializedName("合理價(PB)")
    val pbReasonablePrice: String?,
    @SerializedName("觀望價(PB)")
    val pbWatchPrice: String?,
    @SerializedName("高估價(PB)")
    val pbOverEstimatePrice: String?,
    @SerializedName("股價盈餘比倍數(最低)")
    val safePriceToEarning0times: String?,
    @SerializedName("股價盈餘比倍數(P25)")
    val safePriceToEarning25times: String?,
    @SerializedName("股價盈餘比倍數(中位數)")
    val safePriceToEarning50times: String?,
    @SerializedName("股價盈餘比倍數(P75)")
    val safePriceToEarning75times: String?,
    @SerializedName("股價盈餘比倍數(最高)")
    val safePriceToEarning100times: String?,
    @SerializedName("股價淨值比倍數(最低)")
    val safePriceBook0times: String?,
    @SerializedName("股價淨值比倍數(P25)")
    val safePriceBook25times: String?,
    @SerializedName("股價淨值比倍數(中位數)")
    val safePriceBook50times: String?,
    @SerializedName("股價淨值比倍數(P75)")
    val safePriceBook75times: String?,
    @SerializedName("股價淨值比倍數(最高)")
    val safePriceBook100times: String?
)
