/*
 * Forwards price-monitor operations (listing, adding, updating, deleting, toggling push and
 * reading alert history) to Notification2Web, passing each argument through unchanged and
 * returning its result as is.
 */
package com.privovio.dalbetix.model.repository

import com.privovio.backend2.notification2.service.Notification2Web

/**
 * The repository keeps no state, so its calls need no set order, and nothing here checks ids or
 * prices before they are sent.
 */
class PriceMonitorRepository(
    private val notification2Web: Notification2Web
) {
    /**
     * 取得已設定監控價格的清單
     */
    suspend fun getMonitorConditionList() = notification2Web.getMonitorList()

    /**
     * 更新修改的監控價價格
     */
    suspend fun updateCondition(conditionId: Long, strategyId: Int, monitorPrice: Double) =
        notification2Web.updateMonitor(
            conditionId = conditionId,
            strategyId = strategyId,
            monitorPrice = monitorPrice
        )

    /**
     * 新增監控價格條件
     */
    suspend fun addNewMonitorCondition(commonKey: String,strategyId: Int, monitorPrice: Double) =
        notification2Web.insertMonitor(commonKey, strategyId, monitorPrice)

    /**
     * 刪除監控價格條件
     */
    suspend fun deleteMonitorCondition(conditionId: Long) =
        notification2Web.deleteMonitor(conditionId)

    /**
     * 更新是否推播
     */
    suspend fun updateMonitorIsNeedToPush(conditionId: Long, isNeedPush: Boolean) =
        notification2Web.updateMonitorPushNotification(conditionId, isNeedPush)


    /**
     * 取得monitor 到價提醒歷史紀錄
     */
    suspend fun getMonitorArriveNotifyHistoryList() =
        notification2Web.getMonitorHistoryList()
}
