/*
 * Implements NotificationWeb by turning each method into one NotificationService call, run through
 * a shared helper on the IO dispatcher. appId always comes from Setting, and only the member
 * push-token call adds a bearer header.
 */
package com.privovio.backend2.notification.service

import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.handleNoContent
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.setting.Setting
import com.google.gson.Gson
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

class NotificationWebImpl(
    private val gson: Gson,
    private val service: NotificationService,
    private val setting: Setting,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : NotificationWeb {
    /**
     * Takes the request as a lambda so it starts inside the IO context and inside runCatching. An
     * exception from the call itself or from the status and body checks becomes a failed Result.
     */
    private suspend fun call(request: suspend () -> Response<ResponseBody>): Result<Unit> =
        withContext(dispatcher.io()) {
            runCatching { request().checkIsSuccessful().handleNoContent(gson) }
        }

    /**
     * The literal "Arrive" fills the path, giving notification/api/Count/Arrive; the click variant
     * differs only in "Click".
     */
    override suspend fun updateArriveCount(pushSn: Long, token: String, analyticsId: Long, title: String, content: String) =
        call { service.updateCount("Arrive", setting.appId, pushSn, token, analyticsId, title, content) }

    override suspend fun updateClickCount(pushSn: Long, token: String, analyticsId: Long, title: String, content: String) =
        call { service.updateCount("Click", setting.appId, pushSn, token, analyticsId, title, content) }

    override suspend fun updateMemberPushToken(token: String) = call {
        service.updateMemberPushToken(setting.accessToken.createAuthorizationBearer(), setting.appId, token)
    }

    override suspend fun updateGuestPushToken(token: String) =
        call { service.updateGuestPushToken(setting.appId, token) }
}
