/*
 * Registers this device's Firebase messaging token with the backend as a guest token through the
 * Koin-injected NotificationWeb, inside a WorkManager job that needs no input data.
 */
package com.privovio.notify_library.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.privovio.backend2.notification.service.NotificationWeb
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await
import org.koin.core.KoinComponent
import org.koin.core.inject

class AddGuestTokenWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters), KoinComponent {

    private val notificationWeb by inject<NotificationWeb>()

    override suspend fun doWork(): Result {
        val token = runCatching { FirebaseMessaging.getInstance().token.await() }.getOrNull()
        // A missing or empty token ends the job as failed, with no retry.
        return if (token.isNullOrEmpty()) {
            Result.failure()
        } else {
            // With attempts counted from 0, a failed update is retried once and the next attempt
            // stops.
            if (this.runAttemptCount > 1) {
                Result.failure()
            } else {
                notificationWeb.updateGuestPushToken(token).fold(
                    onSuccess = {
                        Result.success()
                    },
                    onFailure = {
                        Result.retry()
                    }
                )
            }
        }
    }
}
