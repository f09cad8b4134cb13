/*
 * Holds one stock's valuation data, read from a table row whose columns are matched by title, and
 * turns a BaseInfoData into ready-to-display lists. The row constructor fills every field through
 * the inherited getString, getFloat and getInt helpers and replaces missing values with defaults.
 * The companion functions never touch an instance of this class. They read BaseInfoData string
 * fields and build a list of label/value pairs plus two five-tier price ladders, one for PE and
 * one for PB.
 */
package com.privovio.dalbetix.model.responseData

import com.privovio.dalbetix.model.baseinfo.BaseInfoData
import com.privovio.dalbetix.view.stock.tabfragment.baseinfo.BaseInfoPriceAndTimes

/**
 * Every field is nullable. The no-argument constructor leaves them all null, while the row
 * constructor gives each one a non-null default.
 */
class BaseInfoResponse : ResponseBase {
/**
 * Fields come in three groups: ten descriptive fields, then five price tiers each for PE and PB,
 * then five multiples each for PE and PB. The multiples sit at the minimum, P25, median, P75 and
 * maximum.
 */
var conceptStock: String?
var industyCategory: String?
var priceBook: Float?
var earningsPerShareOfYear: Float?
var earningsPerShare: Float?
var estimateBranchesNumber: Int?
var attribute: String?
var safePriceToEarningRatio: String?
var safePriceBookRatio: String?
var industryName: String?
var peUnderEstimatePrice: Float?
var peSafePrice: Float?
var peReasonablePrice: Float?
var peWatchPrice: Float?
var peOverEstimatePrice: Float?
var pbUnderEstimatePrice: Float?
var pbSafePrice: Float?
var pbReasonablePrice: Float?
var pbWatchPrice: Float?
var pbOverEstimatePrice: Float?
var safePriceToEarning0times: Float?
var safePriceToEarning25times: Float?
var safePriceToEarning50times: Float?
var safePriceToEarning75times: Float?
var safePriceToEarning100times: Float?
var safePriceBook0times: Float?
var safePriceBook25times: Float?
var safePriceBook50times: Float?
var safePriceBook75times: Float?
var safePriceBook100times: Float?

constructor() {
    // Code that reads an instance built this way must handle null in every field.
    conceptStock = null
    industyCategory = null
    priceBook = null
    earningsPerShareOfYear = null
    earningsPerShare = null
    estimateBranchesNumber = null
    attribute = null
    safePriceToEarningRatio = null
    safePriceBookRatio = null
    industryName = null
    peUnderEstimatePrice = null
    peSafePrice = null
    peReasonablePrice = null
    peWatchPrice = null
    peOverEstimatePrice = null
    pbUnderEstimatePrice = null
    pbSafePrice = null
    pbReasonablePrice = null
    pbWatchPrice = null
    pbOverEstimatePrice = null
    safePriceToEarning0times = null
    safePriceToEarning25times = null
    safePriceToEarning50times = null
    safePriceToEarning75times = null
    safePriceToEarning100times = null
    safePriceBook0times = null
    safePriceBook25times = null
    safePriceBook50times = null
    safePriceBook75times = null
    safePriceBook100times = null
}

// Reads each field from the row by its column title; missing values fall back to "-" or 0.
constructor(column: ArrayList<String>, row: ArrayList<String>) {
    // The elvis operator applies to the helper's result. After this constructor, an absent or
    // unparsed value cannot be told apart from a real "-" or 0 in the data.
    conceptStock = getString(column, row, "概念股") ?: "-"
    industyCategory = getString(column, row, "產業名稱") ?: "-"
    priceBook = getFloat(column, row, "最新一季每股淨值") ?: 0f
    earningsPerShareOfYear = getFloat(column, row, "過去12個月累計每股盈餘") ?: 0f
    earningsPerShare = getFloat(column, row, "機構預估每股盈餘") ?: 0f
    estimateBranchesNumber = getInt(column, row, "機構預估家數") ?: 0
    attribute = getString(column, row, "屬性") ?: "-"
    // Both safety-discount ratios are kept as raw strings, unlike the numeric price tiers.
    safePriceToEarningRatio = getString(column, row, "盈餘評價法(安全折扣)") ?: "-"
    safePriceBookRatio = getString(column, row, "淨值評價法(安全折扣)") ?: "-"
    industryName = getString(column, row, "細產業分類") ?: "-"

    // The PE price tiers run from under-estimate to over-estimate. The PB block below uses the
    // same order.
    peUnderEstimatePrice = getFloat(column, row, "低估價(PE)") ?: 0f
    peSafePrice = getFloat(column, row, "安全價(PE)") ?: 0f
    peReasonablePrice = getFloat(column, row, "合理價(PE)") ?: 0f
    peWatchPrice = getFloat(column, row, "觀望價(PE)") ?: 0f
    peOverEstimatePrice = getFloat(column, row, "高估價(PE)") ?: 0f

    pbUnderEstimatePrice = getFloat(column, row, "低估價(PB)") ?: 0f
    pbSafePrice = getFloat(column, row, "安全價(PB)") ?: 0f
    pbReasonablePrice = getFloat(column, row, "合理價(PB)") ?: 0f
    pbWatchPrice = getFloat(column, row, "觀望價(PB)") ?: 0f
    pbOverEstimatePrice = getFloat(column, row, "高估價(PB)") ?: 0f

    // The suffix number marks the percentile position: 0 reads the minimum column, 50 the median
    // column and 100 the maximum column.
    safePriceToEarning0times = getFloat(column, row, "股價盈餘比倍數(最低)") ?: 0f
    safePriceToEarning25times = getFloat(column, row, "股價盈餘比倍數(P25)") ?: 0f
    safePriceToEarning50times = getFloat(column, row, "股價盈餘比倍數(中位數)") ?: 0f
    safePriceToEarning75times = getFloat(column, row, "股價盈餘比倍數(P75)") ?: 0f
    safePriceToEarning100times = getFloat(column, row, "股價盈餘比倍數(最高)") ?: 0f
    safePriceBook0times = getFloat(column, row, "股價淨值比倍數(最低)") ?: 0f
    safePriceBook25times = getFloat(column, row, "股價淨值比倍數(P25)") ?: 0f
    safePriceBook50times = getFloat(column, row, "股價淨值比倍數(中位數)") ?: 0f
    safePriceBook75times = getFloat(column, row, "股價淨值比倍數(P75)") ?: 0f
    safePriceBook100times = getFloat(column, row, "股價淨值比倍數(最高)") ?: 0f
}

companion object {
    /**
     * The ten pairs are added in display order, so reordering these calls reorders the screen.
     * Every null value becomes "-". For example, a null industryName yields the pair with "-" as
     * its value.
     */
    fun parseToDisplayList(baseInfoResponse: BaseInfoData): ArrayList<Pair<String, String>> {
        return arrayListOf<Pair<String, String>>().apply {
            add(Pair("產業類別", baseInfoResponse.industryCategory ?: "-"))
            add(Pair("最新一季每股淨值", baseInfoResponse.priceBook ?: "-"))
            add(Pair("近12月每股盈餘", baseInfoResponse.earningsPerShareOfYear ?: "-"))
            add(Pair("機構預估每股盈餘", baseInfoResponse.earningsPerShare ?: "-"))
            add(Pair("機構預估家數", baseInfoResponse.estimateBranchesNumber ?: "-"))
            add(Pair("屬性", baseInfoResponse.attribute ?: "-"))
            add(Pair("安全折扣_本益比", baseInfoResponse.safePriceToEarningRatio  ?: "-"))
            add(Pair("安全折扣_淨值比", baseInfoResponse.safePriceBookRatio  ?: "-"))
            add(Pair("產業名稱", baseInfoResponse.industryName ?: "-"))
            add(Pair("概念股", baseInfoResponse.conceptStock ?: "-"))
        }
    }

    /**
     * Builds the ladder from the top tier down. pbOverEstimatePrice pairs with the maximum
     * multiple and pbUnderEstimatePrice with the minimum. toFloatOrNull turns "15.2" into 15.2f
     * and turns "-" or any other unparseable text into null, so a bad value gives null instead of
     * throwing.
     */
    fun parseToSafePriceToBookList(baseInfoResponse: BaseInfoData): ArrayList<BaseInfoPriceAndTimes> {
        return arrayListOf<BaseInfoPriceAndTimes>().apply {
            add(BaseInfoPriceAndTimes("高估價", baseInfoResponse.pbOverEstimatePrice?.toFloatOrNull(), baseInfoResponse.safePriceBook100times?.toFloatOrNull()))
            // The watch price pairs with the P75 multiple, and the safe price (two lines down)
            // pairs with P25.
            add(BaseInfoPriceAndTimes("偏高價", baseInfoResponse.pbWatchPrice?.toFloatOrNull(), baseInfoResponse.safePriceBook75times?.toFloatOrNull()))
            add(BaseInfoPriceAndTimes("合理價", baseInfoResponse.pbReasonablePrice?.toFloatOrNull(), baseInfoResponse.safePriceBook50times?.toFloatOrNull()))
            add(BaseInfoPriceAndTimes("偏低價", baseInfoResponse.pbSafePrice?.toFloatOrNull(), baseInfoResponse.safePriceBook25times?.toFloatOrNull()))
            add(BaseInfoPriceAndTimes("低估價", baseInfoResponse.pbUnderEstimatePrice?.toFloatOrNull(), baseInfoResponse.safePriceBook0times?.toFloatOrNull()))
        }
    }

    /**
     * Mirrors the PB ladder using the PE fields, with the same labels, tier order and percentile
     * pairing. A change to one ladder's order needs the same change here so both lists line up.
     */
    fun parseToSafePriceToEarningList(baseInfoResponse: BaseInfoData): ArrayList<BaseInfoPriceAndTimes> {
        return arrayListOf<BaseInfoPriceAndTimes>().apply {
            add(BaseInfoPriceAndTimes("高估價", baseInfoResponse.peOverEstimatePrice?.toFloatOrNull(), baseInfoResponse.safePriceToEarning100times?.toFloatOrNull()))
            add(BaseInfoPriceAndTimes("偏高價", baseInfoResponse.peWatchPrice?.toFloatOrNull(), baseInfoResponse.safePriceToEarning75times?.toFloatOrNull()))
            add(BaseInfoPriceAndTimes("合理價", baseInfoResponse.peReasonablePrice?.toFloatOrNull(), baseInfoResponse.safePriceToEarning50times?.toFloatOrNull()))
            add(BaseInfoPriceAndTimes("偏低價", baseInfoResponse.peSafePrice?.toFloatOrNull(), baseInfoResponse.safePriceToEarning25times?.toFloatOrNull()))
            add(BaseInfoPriceAndTimes("低估價", baseInfoResponse.peUnderEstimatePrice?.toFloatOrNull(), baseInfoResponse.safePriceToEarning0times?.toFloatOrNull()))
        }
    }
}
}
