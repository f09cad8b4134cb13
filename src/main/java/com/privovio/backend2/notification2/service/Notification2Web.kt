package com.privovio.backend2.notification2.service

import com.privovio.backend2.notification2.service.api.gethistorynotifyall.GetNotifyAllResponseBody
import com.privovio.backend2.notification2.service.api.getmonitor.GetMonitorResponseBody
import com.privovio.backend2.notification2.service.api.getmonitorhistory.GetMonitorHistoryResponseBody

/**
 * Price monitors (notify when a stock reaches a price) and the notifications sent.
 */
interface Notification2Web {
    suspend fun getMonitorList(): Result<List<GetMonitorResponseBody>>
    suspend fun insertMonitor(commonKey: String, strategyId: Int, monitorPrice: Double): Result<Unit>
    suspend fun updateMonitor(conditionId: Long, strategyId: Int, monitorPrice: Double): Result<Unit>
    suspend fun deleteMonitor(conditionId: Long): Result<Unit>
    suspend fun updateMonitorPushNotification(conditionId: Long, isNeedPush: Boolean): Result<Unit>
    suspend fun getMonitorHistoryList(): Result<List<GetMonitorHistoryResponseBody>>

    /** Every notification of this app; each one's parameter is read as [parameterClass]. */
    suspend fun getHistoryNotifyAll(parameterClass: Class<*>): Result<List<GetNotifyAllResponseBody>>
}
