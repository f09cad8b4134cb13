/*
 * Builds a MonitorConditionViewData from a monitor response, and returns null whenever any
 * required response field is null.
 */
@file:JvmName("MonitorConditionViewDataKt")

package com.privovio.dalbetix.db.pricemonitor

import com.privovio.backend2.notification2.service.api.getmonitor.GetMonitorResponseBody

/**
 * 將response body 的資料都不能為null的資料轉換再進行attached至[MonitorConditionViewData]
 */
fun GetMonitorResponseBody.toViewData(stockName: String): MonitorConditionViewData? {
    // Arguments go by position, and each elvis return exits the whole function, so a single null
    // field yields null instead of a row.
    return MonitorConditionViewData(
        stockName,
        conditionId ?: return null,
        commonKey ?: return null,
        strategyId ?: return null,
        isNeedPush ?: return null,
        condition?.targetPrice ?: return null
    )
}
