/*
 * Reads push-notification fields from a launch intent's extras and queues a clicked-count log for
 * them. It then stores the resulting notification info on the view model.
 */
package app.launch

import android.content.Context
import android.content.Intent
import com.privovio.notify_library.worker.PushNotificationLogWorkerFactory
import com.privovio.dalbetix.fcm.CommonTargetTypeEnum
import com.privovio.dalbetix.fcm.NotificationInfo
import com.privovio.dalbetix.fcm.TargetTypeEnum
import com.privovio.dalbetix.view.launchpage.LaunchPageViewModel

/**
 * LaunchPage取得Intent參數
 */
fun parseNotificationIntent(model: LaunchPageViewModel, intent: Intent, context: Context) {
    // With no extras the block is skipped entirely, so no click is logged and the model's info
    // becomes null.
    val notificationInfo: NotificationInfo? = intent.extras?.run {
        // A missing long key reads as 0, the Bundle default.
        val notificationId = getLong("notification_id")
        val analyticsId = getLong("analytics_id")
        val targetType = getString("commonTargetType")
        val param = getString("commonParameter")
        val keyTargetType = getString("KEY_TARGET_TYPE")
        val keyParam = getString("KEY_PARAM")
        val titleId = getString("title_id") ?: ""
        val contentId = getString("content_id") ?: ""
        PushNotificationLogWorkerFactory.enqueueClickedCount(
            context = context,
            notificationId = notificationId,
            analyticsId = analyticsId,
            titleId = titleId,
            contentId = contentId
        )
        // A missing type string falls back to 0 before conversion. A non-numeric string makes
        // toInt throw NumberFormatException, so nothing is stored even though the click was
        // already queued.
        NotificationInfo(
            commonTargetTypeEnum = CommonTargetTypeEnum.convertFromInt(targetType?.toInt() ?: 0),
            commonParam = param ?: "",
            keyTargetTypeEnum = TargetTypeEnum.convertFromInt(keyTargetType?.toInt() ?: 0),
            keyParam = keyParam ?: ""
        )
    }
    model.notificationInfo = notificationInfo
}
