/*
 * Holds one notification row's values, filled in by toViewData along with the combined title.
 */
package com.privovio.dalbetix.model.monitor

data class ArrivePriceNotifyViewData(
    val sn: Long,
    val body: String,
    val commonKey: String,
    val stockName: String,
    val createTime: Long,
    val title: String
)
