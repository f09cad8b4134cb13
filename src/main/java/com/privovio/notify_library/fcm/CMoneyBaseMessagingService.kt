/*
 * Base push service that logs each incoming message and each token change before handing it to a
 * subclass hook. An incoming message is parsed into CommonNotification. An arrival-count job is
 * then queued with its sn, analytics id, title and text, and only after that is
 * dealWithCommonNotification called. Both Firebase callbacks are final, so subclasses act only
 * through the two hooks.
 */
package com.privovio.notify_library.fcm

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.notify_library.variable.CommonNotification
import com.privovio.notify_library.worker.PushNotificationLogWorkerFactory
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.getKoin

abstract class CMoneyBaseMessagingService : FirebaseMessagingService() {
    final override fun onMessageReceived(message: RemoteMessage) {
        val commonNotification = CommonNotification(message)
        val sn = commonNotification.sn
        val title = commonNotification.title
        val notificationMessage = commonNotification.message
        val analyticsId = commonNotification.analyticsId
        PushNotificationLogWorkerFactory.enqueueArriveCount(
            context = applicationContext,
            sn = sn,
            analyticsId = analyticsId,
            title = title,
            message = notificationMessage
        )
        dealWithCommonNotification(commonNotification, message)
    }

    final override fun onNewToken(newToken: String) {
        // A blank token is ignored entirely: no job is queued and dealNewToken is not called.
        if (newToken.isBlank()) return
        val setting = getKoin().get<Setting>(BACKEND2_SETTING)
        // An empty refresh token in the Koin-provided setting counts as a guest, so the guest
        // token job is queued; otherwise the member token job is queued.
        if (setting.refreshToken.isBlank()) {
            PushNotificationLogWorkerFactory.enqueueGuestToken(applicationContext)
        } else {
            PushNotificationLogWorkerFactory.enqueueMemberToken(applicationContext)
        }
        dealNewToken(newToken)
    }

    abstract fun dealWithCommonNotification(
        commonNotification: CommonNotification,
        remoteMessage: RemoteMessage
    )

    open fun dealNewToken(newToken: String) = Unit
}
