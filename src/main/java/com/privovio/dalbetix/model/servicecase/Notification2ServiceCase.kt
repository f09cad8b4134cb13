/*
 * Declares the suspend operations for price-monitor conditions: adding one for a commonKey with a
 * strategyId and monitorPrice, editing or deleting one by conditionId, switching whether it
 * pushes, and reading the condition list, monitor history and notification history. Every
 * operation returns its outcome as a Result.
 */
package com.privovio.dalbetix.model.servicecase

import com.privovio.backend2.notification2.service.api.gethistorynotifyall.GetNotifyAllResponseBody
import com.privovio.backend2.notification2.service.api.getmonitor.GetMonitorResponseBody
import com.privovio.backend2.notification2.service.api.getmonitorhistory.GetMonitorHistoryResponseBody

interface Notification2ServiceCase {

    suspend fun addNewMonitorCondition(
        commonKey: String,
        strategyId: Int,
        monitorPrice: Double,
    ): Result<Unit>

    suspend fun updateCondition(
        conditionId: Long,
        strategyId: Int,
        monitorPrice: Double,
    ): Result<Unit>

    suspend fun deleteMonitorCondition(conditionId: Long): Result<Unit>

    suspend fun getMonitorConditionList(): Result<List<GetMonitorResponseBody>>

    suspend fun getMonitorHistoryList(): Result<List<GetMonitorHistoryResponseBody>>

    suspend fun updateMonitorIsNeedToPush(
        conditionId: Long,
        isNeedPush: Boolean,
    ): Result<Unit>

    suspend fun getNotifyHistory(): Result<List<GetNotifyAllResponseBody>>
}
