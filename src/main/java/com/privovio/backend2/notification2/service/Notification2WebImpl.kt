/*
 * Implements Notification2Web over Notification2Service. Each method builds a bearer from the
 * current Setting, calls one endpoint on the IO dispatcher and returns a Result. Writes pass the
 * raw response through handleNoContent, and reads take the parsed body. The history read also
 * converts each item's parameter with Gson.
 */
package com.privovio.backend2.notification2.service

import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.handleNoContent
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.notification2.service.api.gethistorynotifyall.GetNotifyAllResponseBody
import com.privovio.backend2.notification2.service.api.getmonitor.GetMonitorResponseBody
import com.privovio.backend2.notification2.service.api.getmonitorhistory.GetMonitorHistoryResponseBody
import com.google.gson.Gson
import kotlinx.coroutines.withContext

class Notification2WebImpl(
    private val gson: Gson,
    private val service: Notification2Service,
    private val setting: Setting,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : Notification2Web {
    /**
     * Recomputed on every access, so a token replaced in Setting after construction is used by
     * later calls.
     */
    private val bearer get() = setting.accessToken.createAuthorizationBearer()

    private suspend fun <T> io(block: suspend () -> T): Result<T> =
        withContext(dispatcher.io()) { runCatching { block() } }

    override suspend fun getMonitorList(): Result<List<GetMonitorResponseBody>> = io {
        service.getMonitorList(bearer).checkIsSuccessful().requireBody()
    }

    /**
     * Builds the body by key name: insertMonitor("X1", 1, 10.5) sends CommKey X1, StrategyId 1 and
     * TargetPrice 10.5.
     */
    override suspend fun insertMonitor(commonKey: String, strategyId: Int, monitorPrice: Double) = io {
        service.insertMonitor(
            bearer,
            mapOf("CommKey" to commonKey, "StrategyId" to strategyId, "TargetPrice" to monitorPrice)
        ).checkIsSuccessful().handleNoContent(gson)
    }

    override suspend fun updateMonitor(conditionId: Long, strategyId: Int, monitorPrice: Double) = io {
        service.updateMonitor(
            bearer, conditionId, mapOf("StrategyId" to strategyId, "TargetPrice" to monitorPrice)
        ).checkIsSuccessful().handleNoContent(gson)
    }

    override suspend fun deleteMonitor(conditionId: Long) = io {
        service.deleteMonitor(bearer, conditionId).checkIsSuccessful().handleNoContent(gson)
    }

    /**
     * Shares the PUT endpoint with updateMonitor but sends only IsNeedPush, so strategy and price
     * are left out of this body.
     */
    override suspend fun updateMonitorPushNotification(conditionId: Long, isNeedPush: Boolean) = io {
        service.updateMonitor(bearer, conditionId, mapOf("IsNeedPush" to isNeedPush))
            .checkIsSuccessful().handleNoContent(gson)
    }

    override suspend fun getMonitorHistoryList(): Result<List<GetMonitorHistoryResponseBody>> = io {
        service.getMonitorHistoryList(bearer).checkIsSuccessful().requireBody()
    }

    override suspend fun getHistoryNotifyAll(parameterClass: Class<*>): Result<List<GetNotifyAllResponseBody>> = io {
        // Each Raw item is copied field by field; only parameter changes type.
        service.getHistoryNotifyAll(bearer, setting.appId).checkIsSuccessful().requireBody().map {
            // A null parameter stays null; otherwise Gson reads the JSON into parameterClass. A
            // parse failure there fails the whole list, not just that item.
            GetNotifyAllResponseBody(
                sn = it.sn,
                notificationId = it.notificationId,
                body = it.body,
                parameter = it.parameter?.let { json -> gson.fromJson(json, parameterClass) },
                createTime = it.createTime
            )
        }
    }
}
