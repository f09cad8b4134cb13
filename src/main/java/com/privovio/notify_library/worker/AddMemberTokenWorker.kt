/*
 * Uploads the device's Firebase messaging token to the member push-token endpoint as a WorkManager
 * job, failing at once when no token is available and asking for a retry when the upload fails.
 */
package com.privovio.notify_library.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.privovio.backend2.notification.service.NotificationWeb
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * 更新會員推播Token的背景程序
 */
internal class AddMemberTokenWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters), KoinComponent {

    /**
     * Resolved lazily from Koin on first use inside doWork.
     */
    private val notificationWeb: NotificationWeb by inject()

    override suspend fun doWork(): ListenableWorker.Result {
        // Any exception while fetching the token becomes null, so it ends in failure rather than
        // retry.
        val token = runCatching { FirebaseMessaging.getInstance().token.await() }.getOrNull()
        if (token.isNullOrEmpty()) {
            return ListenableWorker.Result.failure()
        }

        /**
         * 重試過1次的話就不繼續
         */
        if (runAttemptCount > 1) {
            // runAttemptCount is 0 on the first run, so the upload is tried at counts 0 and 1; a
            // third run fails without calling the server.
            return ListenableWorker.Result.failure()
        }

        return notificationWeb.updateMemberPushToken(token).fold({
            ListenableWorker.Result.success()
        }, {
            // A failed update hands control back to WorkManager, which reruns after the backoff
            // set when the request was built.
            ListenableWorker.Result.retry()
        })
    }
}
