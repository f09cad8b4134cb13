package com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking

/**
 * 所有個股頁通用的KEY 不要變
 */
interface TalleTraPageTimeEventEnumDefaultParameters {
    /**
     * These are the parameter keys shared by every stock page duration event.
     * TalleTraBaseTimeEvent writes the same literals directly, so change both together.
     */
    companion object {
        const val KEY_FROM = "from"
        const val KEY_ACTION = "key"
    }

    /**
     * 在這裡定義類別名稱
     */
    val fromValue: String

    /**
     * 在這裡定義產品action
     */
    val actionValue: String
}
