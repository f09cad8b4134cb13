/*
 * Enumerates single-stock page actions, such as chart tabs, river chart methods and spans, line
 * and average toggles, axis modes and watchlist or posting results, and builds the matching event.
 */
package com.privovio.dalbetix.model.flurryevent.stockpage

import com.privovio.android_analytics.Event

/**
 * 個股頁事件列舉
 *
 */
enum class StockPageEventEnum(val value: String) {

    DAY_K("日K"),

    TREND("走勢"),

    MOUTH_REVENUE("月營收"),

    RIVER("河流圖"),

    DISCUSS("討論區"),

    BASE_INFO("基本資料"),

    EARNING_PER_SHARE("每股盈餘"),

    PRICE_BOOK_RATIO("每股淨值"),

    RIVER_PE("河流圖_盈餘法"),

    RIVER_PB("河流圖_淨值法"),

    /**
     * Each river chart span is its own constant, not a parameterised value.
     */
    RIVER_ONE_YEAR("河流圖_1年"),

    RIVER_THREE_YEAR("河流圖_3年"),

    RIVER_FIVE_YEAR("河流圖_5年"),

    RIVER_TEN_YEAR("河流圖_10年"),

    RIVER_FIFTEEN_YEAR("河流圖_15年"),

    /**
     * Toggles come in open and close pairs, so on and off report as distinct action values.
     */
    DAY_K_HIGH_LIGHT_LINE_OPEN("日K_查價線_開啟"),

    DAY_K_HIGH_LIGHT_LINE_CLOSE("日K_查價線_關閉"),

    DAY_K_SHOW_MA_OPEN("日K_短均_開啟"),

    DAY_K_SHOW_MA_CLOSE("日K_短均_關閉"),

    DAY_K_LONG_MA_OPEN("日K_長均_開啟"),

    DAY_K_LONG_MA_CLOSE("日K_長均_關閉"),

    TREND_AXIS_MAX("走勢_座標軸_漲跌停"),

    TREND_AXIS_NORMAL("走勢_座標軸_普通"),

    BASE_INFO_PE("基本資料_本益比倍數"),

    BASE_INFO_PB("基本資料_淨值比倍數"),

    ADD_CUSTOM_GROUP("+自選"),

    ADD_CUSTOM_GROUP_SUCCESS("加入自選股成功"),

    SEND_MESSAGE("發言成功");

    /**
     * 取得事件
     *
     * @param isFree 是否為免費版
     */
    fun getEvent(isFree: Boolean): Event {
        // Each call constructs a new event, which logs at once, so even an unused result produces
        // a log entry.
        return if (isFree) {
            FreeStockPageEvent(this.value)
        } else {
            VipStockPageEvent(this.value)
        }
    }
}
