package com.privovio.dalbetix.fcm

import android.content.Context
import android.os.Bundle
import com.privovio.notify_library.worker.PushNotificationLogWorkerFactory
import java.io.Serializable

//推播的資料格式
data class NotificationInfo(
    val commonTargetTypeEnum: CommonTargetTypeEnum,
    val commonParameter: String,
    val targetType: TargetTypeEnum,
    val param: String
) : Serializable {

    companion object {
        /**
         * Reads the push extras that LaunchActivity.getIntent writes and queues the click count;
         * no extras give null. A missing type maps to 0; a non-numeric one makes toInt throw.
         */
        fun parse(context: Context, extras: Bundle?): NotificationInfo? = extras?.run {
            PushNotificationLogWorkerFactory.enqueueClickedCount(
                context = context,
                notificationId = getLong("notification_id"),
                analyticsId = getLong("analytics_id"),
                titleId = getString("title_id") ?: "",
                contentId = getString("content_id") ?: ""
            )
            NotificationInfo(
                commonTargetTypeEnum = CommonTargetTypeEnum.convertFromInt(getString("commonTargetType")?.toInt() ?: 0),
                commonParameter = getString("commonParameter") ?: "",
                targetType = TargetTypeEnum.convertFromInt(getString("KEY_TARGET_TYPE")?.toInt() ?: 0),
                param = getString("KEY_PARAM") ?: ""
            )
        }
    }
}
