/*
 * Tells the backend that a notification was clicked, as a WorkManager job built the same way as
 * the arrival worker. Input data supplies the push serial, analytics id, title and content, and
 * Firebase supplies the current token. NotificationWeb.updateClickCount receives them, and its
 * outcome is folded into success or retry.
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

class AddClickCountWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters), KoinComponent {

    private val notificationWeb by inject<NotificationWeb>()

    override suspend fun doWork(): Result {
        val pushSn = inputData.getLong("notify_library_argument_sn", 0)
        val analyticsId =
            inputData.getLong("notify_library_argument_analytics_id", 0)
        val title = inputData.getString("notify_library_argument_title") ?: ""
        val content =
            inputData.getString("notify_library_argument_content") ?: ""

        // runCatching turns any token-fetch exception into null, which the next check treats like
        // an empty token, failing without a retry.
        val token = runCatching { FirebaseMessaging.getInstance().token.await() }.getOrNull()
        return if (token.isNullOrEmpty()) {
            Result.failure()
        } else {
            // Attempts 0 and 1 call the backend; from attempt 2 on, the job fails, so a click is
            // sent at most twice.
            if (this.runAttemptCount > 1) {
                Result.failure()
            } else {
                notificationWeb.updateClickCount(
                    pushSn = pushSn,
                    token = token,
                    analyticsId = analyticsId,
                    title = title,
                    content = content
                ).fold(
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
