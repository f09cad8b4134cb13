/*
 * Holds the target of a parsed deep link and turns its raw tab number and sub-page string into the
 * main tab item and stock tab position that the screens open on. Both lookups fall back to a fixed
 * default instead of failing.
 */
package com.privovio.dalbetix.model.dynamiclink

import com.privovio.dalbetix.view.main.MainTabItemEnum

import java.io.Serializable

/**
 * 動態連結解析後的Info
 * @param jumpActionEnum 跳轉行為enum 主要程式內部使用
 * @param tabIndex 跳轉tab號碼，若有為HOME
 * @param subPage 跳轉中的內容
 * @param stockId 股票id
 * @param nid 文章id
 */
data class CustomDynamicLinkInfo(
    val jumpActionEnum: JumpActionEnum,
    val tabIndex: Int? = null,
    val subPage: String? = null,
    val stockId: String? = null,
    val nid: String? = null
) : Serializable {
    /**
     * An unknown or null tabIndex falls through to SELECT_STOCK, so 0, 7 and null all land on the
     * same tab. For example, 3 gives COMMUNITY.
     */
    fun getDefaultMainTabItemEnum(): MainTabItemEnum {
        return when (tabIndex) {
            TAB_INDEX_SELECTED_STOCK -> MainTabItemEnum.SELECT_STOCK
            TAB_INDEX_CUSTOM_GROUP -> MainTabItemEnum.CUSTOM_GROUP
            TAB_INDEX_DISCUSSION -> MainTabItemEnum.DISCUSS
            TAB_INDEX_ACADEMY -> MainTabItemEnum.COMMUNITY
            TAB_INDEX_MORE -> MainTabItemEnum.OTHER
            else -> MainTabItemEnum.SELECT_STOCK
        }
    }

    fun getDefaultStockTabPosition(): Int {
        // Matches subPage case-sensitively. A null or unlisted string yields 3, the same position
        // as River; for example, "EPS" gives 6 but "eps" gives 3.
        return when (subPage) {
            SUB_STRING_INFO -> 5
            SUB_STRING_EPS -> 6
            SUB_STRING_PB -> 7
            SUB_STRING_MONTH_REVENUE -> 4
            SUB_STRING_DAY_K -> 1
            SUB_STRING_DISCUSSION -> 2
            SUB_STRING_RIVER -> 3
            SUB_STRING_TREND -> 0
            else -> 3
        }
    }

    companion object {
        //跳轉tab號碼
        const val TAB_INDEX_SELECTED_STOCK = 0 //選股
        const val TAB_INDEX_CUSTOM_GROUP = 1 //自選股
        const val TAB_INDEX_DISCUSSION = 2 //社群討論
        const val TAB_INDEX_ACADEMY = 3 //學習
        const val TAB_INDEX_MORE = 4 //其他

        //子folder
        const val SUB_STRING_INFO = "BasicInformation"
        const val SUB_STRING_EPS = "EPS"
        const val SUB_STRING_PB = "NPS"
        const val SUB_STRING_DAY_K = "DayK"
        const val SUB_STRING_DISCUSSION = "Talk"
        const val SUB_STRING_RIVER = "River"
        const val SUB_STRING_TREND = "Trend"
        const val SUB_STRING_MONTH_REVENUE = "MonthlyRevenue"
    }
}
