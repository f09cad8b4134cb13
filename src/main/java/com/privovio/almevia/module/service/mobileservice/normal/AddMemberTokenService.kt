/*
 * Pushes a member push token through NotificationWeb and turns the outcome into a Result holding
 * an empty completion object, discarding the reply body.
 */
package com.privovio.almevia.module.service.mobileservice.normal

import com.privovio.backend2.notification.service.NotificationWeb
import com.privovio.almevia.module.service.base.Backend2Service
import org.koin.core.get

/**
 * 會員註冊 token
 */
internal class AddMemberTokenService : Backend2Service<String, AddMemberTokenService.AddMemberTokenComplete>() {

    /**
     * Looked up from Koin on construction, so NotificationWeb needs a binding beforehand.
     */
    private val notificationWeb: NotificationWeb = get()

    class AddMemberTokenComplete()

    override suspend fun request(param: String): Result<AddMemberTokenComplete> {
        return notificationWeb.updateMemberPushToken(param).let {
            val successBody = it.getOrNull()
            // Both conditions must hold; a successful reply with a null body is reported as a
            // failure carrying the generic exception.
            if (it.isSuccess && successBody != null) {
                try {
                    val complete = AddMemberTokenComplete()
                    Result.success(complete)
                } catch (exception: Exception) {
                    Result.failure(exception)
                }
            } else Result.failure(it.exceptionOrNull() ?: Exception("Unknown exception"))
        }
    }

}
