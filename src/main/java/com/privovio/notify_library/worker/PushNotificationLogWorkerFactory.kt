/*
 * Builds and enqueues one-time WorkManager requests for the push workers: arrival and click
 * counting, which carry notification data, and guest and member token upload, which carry none.
 * Every request uses the same exponential backoff, so the retry timing of each worker is set here
 * while the decision to retry stays inside the worker.
 */
package com.privovio.notify_library.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

internal class PushNotificationLogWorkerFactory {
    companion object {

        @JvmStatic
        fun enqueueArriveCount(
            context: Context,
            sn: Long?,
            analyticsId: Long?,
            title: String,
            message: String
        ) {

            // Null ids are stored as 0L because Data holds primitive longs; the worker reading
            // these keys cannot tell a missing id from zero.
            val workData = Data.Builder()
                .putLong("notify_library_argument_sn", sn ?: 0L)
                .putLong("notify_library_argument_analytics_id", analyticsId ?: 0L)
                .putString("notify_library_argument_title", title)
                .putString("notify_library_argument_content", message)
                .build()

            // Exponential backoff starts at 10 seconds and doubles on each retry: 10s, 20s, 40s,
            // and so on.
            val workRequest =
                OneTimeWorkRequest.Builder(AddArriveCountWorker::class.java)
                    .setInputData(workData)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        10,
                        TimeUnit.SECONDS
                    )
                    .build()

            // Each call enqueues a separate request, so calling twice for one notification counts
            // it twice.
            WorkManager.getInstance(context.applicationContext).enqueue(workRequest)
        }

        @JvmStatic
        fun enqueueClickedCount(
            context: Context,
            notificationId: Long?,
            analyticsId: Long?,
            titleId: String,
            contentId: String
        ) {
            // Uses the same keys as enqueueArriveCount, so notificationId goes under the sn key
            // and the title and content ids go under the title and content keys.
            val workData = Data.Builder()
                .putLong("notify_library_argument_sn", notificationId ?: 0L)
                .putLong("notify_library_argument_analytics_id", analyticsId ?: 0L)
                .putString("notify_library_argument_title", titleId)
                .putString("notify_library_argument_content", contentId)
                .build()

            val workRequest =
                OneTimeWorkRequest.Builder(AddClickCountWorker::class.java)
                    .setInputData(workData)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        10,
                        TimeUnit.SECONDS
                    )
                    .build()

            WorkManager.getInstance(context.applicationContext).enqueue(workRequest)
        }

        @JvmStatic
        fun enqueueGuestToken(
            context: Context
        ) {
            // The token workers read nothing from input, so an empty Data object is passed.
            val workData = Data.Builder()
                .build()

            val workRequest =
                OneTimeWorkRequest.Builder(AddGuestTokenWorker::class.java)
                    .setInputData(workData)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        10,
                        TimeUnit.SECONDS
                    )
                    .build()

            WorkManager.getInstance(context.applicationContext).enqueue(workRequest)
        }

        @JvmStatic
        fun enqueueMemberToken(
            context: Context
        ) {
            val workData = Data.Builder()
                .build()

            // With this backoff, a failing member upload is rerun after about 10 and then 20
            // seconds before the worker's own attempt check stops it.
            val workRequest =
                OneTimeWorkRequest.Builder(AddMemberTokenWorker::class.java)
                    .setInputData(workData)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        10,
                        TimeUnit.SECONDS
                    )
                    .build()

            WorkManager.getInstance(context.applicationContext).enqueue(workRequest)
        }
    }
}
