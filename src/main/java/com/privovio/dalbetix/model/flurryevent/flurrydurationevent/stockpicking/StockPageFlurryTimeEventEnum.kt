/*
 * Action values for stock-page duration events. TimeEventManager passes each constant's
 * actionValue to the event it builds.
 */
package com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking

enum class StockPageFlurryTimeEventEnum(val actionValue: String) {
    DAY_K("日K"),
    TREND("走勢"),
    MONTH_REVENUE("月營收"),
    RIVER_CHART("河流圖"),
    DISCUSS_BOARD("討論區"),
    BASIC_INFO("基本資料"),
    EPS("每股盈餘"),
    EPN("每股淨值"),
    NEWS("新聞");
}
