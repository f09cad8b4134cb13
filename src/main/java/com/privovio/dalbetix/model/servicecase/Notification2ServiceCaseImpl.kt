/*
 * Implements Notification2ServiceCase by forwarding each call, with its arguments unchanged, to
 * the injected Notification2Web and returning that call's Result as it is. The class holds no
 * state besides web. Six of the seven methods move the request onto Dispatchers.IO with
 * withContext, while the notification-history call runs on whatever dispatcher its caller uses.
 */
package com.privovio.dalbetix.model.servicecase

import com.privovio.backend2.notification2.service.Notification2Web
import com.privovio.backend2.notification2.service.api.gethistorynotifyall.GetNotifyAllResponseBody
import com.privovio.backend2.notification2.service.api.getmonitor.GetMonitorResponseBody
import com.privovio.backend2.notification2.service.api.getmonitorhistory.GetMonitorHistoryResponseBody
import com.privovio.dalbetix.model.notifyhistory.NotifyHistoryParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class Notification2ServiceCaseImpl(
    private val web: Notification2Web,
) : Notification2ServiceCase {

    override suspend fun addNewMonitorCondition(
        commonKey: String,
        strategyId: Int,
        monitorPrice: Double
    ): Result<Unit> = withContext(Dispatchers.IO) {
        web.insertMonitor(commonKey, strategyId, monitorPrice)
    }

    override suspend fun updateCondition(
        conditionId: Long,
        strategyId: Int,
        monitorPrice: Double
    ): Result<Unit> = withContext(Dispatchers.IO) {
        web.updateMonitor(conditionId, strategyId, monitorPrice)
    }

    override suspend fun deleteMonitorCondition(conditionId: Long): Result<Unit> = withContext(Dispatchers.IO) {
        web.deleteMonitor(conditionId)
    }

    override suspend fun getMonitorConditionList(): Result<List<GetMonitorResponseBody>> = withContext(Dispatchers.IO) {
        web.getMonitorList()
    }

    override suspend fun getMonitorHistoryList(): Result<List<GetMonitorHistoryResponseBody>> = withContext(Dispatchers.IO) {
        web.getMonitorHistoryList()
    }

    override suspend fun updateMonitorIsNeedToPush(
        conditionId: Long,
        isNeedPush: Boolean
    ): Result<Unit> = withContext(Dispatchers.IO) {
        web.updateMonitorPushNotification(conditionId, isNeedPush)
    }

    /**
     * This call does not switch dispatcher, and it passes NotifyHistoryParam's class object, not
     * an instance, as web's only argument.
     */
    override suspend fun getNotifyHistory(): Result<List<GetNotifyAllResponseBody>>{
        return web.getHistoryNotifyAll(NotifyHistoryParam::class.java)
    }
}
