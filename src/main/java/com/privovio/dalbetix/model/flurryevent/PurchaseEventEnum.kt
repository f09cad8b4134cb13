/*
 * Each entry's label is the from value of the PurchaseEvent that getEvent creates anew on each
 * call; ARTICLE, for example, yields from "VIP文章".
 */
package com.privovio.dalbetix.model.flurryevent

import com.privovio.android_analytics.Event

enum class PurchaseEventEnum(
    val value: String
) {
    SELECTE_STOCK_SORT("選股頁-排序"),
    CUSTOM_GROUP_SORT("自選頁-排序"),
    RIVER("個股頁_河流圖"),
    UPGRADE("更多頁_升級專業版"),
    ARTICLE("VIP文章"),
    VIDEO("VIP影音"),
    FILTER_OBJECT("篩選_自選股清單"),
    SCHOOL("阿勳學院_討論"),
    DYNAMICLINK_ARTICLE("動態連結_文章");

    fun getEvent(): Event {
        return PurchaseEvent(value)
    }
}
