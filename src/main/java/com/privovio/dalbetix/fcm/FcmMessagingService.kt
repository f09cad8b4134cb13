/*
 * Receives push messages through the base messaging service and turns each common notification
 * into a custom-layout system notification whose tap opens LaunchActivity. It also stores
 * refreshed tokens. dealWithCommonNotification resolves the title and message, builds the launch
 * intent with the push's target data, and wraps it in a PendingIntent. It then makes sure the
 * channel exists and posts the notification. dealNewToken keeps the latest non-blank token in
 * SharedPreferencesManager.
 */
package com.privovio.dalbetix.fcm

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.privovio.notify_library.fcm.CMoneyBaseMessagingService
import com.privovio.notify_library.variable.CommonNotification
import com.privovio.dalbetix.R
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.launchpage.LaunchActivity
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.inject

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class FcmMessagingService : CMoneyBaseMessagingService() {

    /**
     * Resolved lazily by Koin on first access, so the module must provide SharedPreferencesManager
     * before a token arrives.
     */
    private val sharedPreferencesManager: SharedPreferencesManager by inject()

    override fun dealWithCommonNotification(
        commonNotification: CommonNotification,
        remoteMessage: RemoteMessage
    ) {
        // Payload fields win; empty ones fall back to the FCM notification block, and a missing
        // title becomes an empty string.
        val title =
            commonNotification.title.ifEmpty { remoteMessage.notification?.title ?: "" }
        // A message is required: with neither a payload message nor a notification body, nothing
        // is posted.
        val message = commonNotification.message.ifEmpty { remoteMessage.notification?.body ?: return }

        // Types are passed as strings because NotificationInfo.parse reads them back with
        // getString and toInt; a null sn or analyticsId is sent as 0.
        val intent = LaunchActivity.getIntent(
            context = applicationContext,
            commonTargetType = commonNotification.commonTargetType.toString(),
            commonParam = commonNotification.commonParameter,
            targetType = commonNotification.targetType.toString(),
            param = commonNotification.parameter,
            notificationId = commonNotification.sn ?: 0L,
            analyticsId = commonNotification.analyticsId ?: 0L,
            title = title,
            content = message
        ).apply {
            // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP clears
            // activities above an existing LaunchActivity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        // The request code is sn truncated to Int, or 0 when sn is null; ONE_SHOT allows the
        // intent to be sent once.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            commonNotification.sn?.toInt() ?: 0,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.run {
            // Channels exist only from API 26; creating an existing id again does not reset its
            // importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel =
                    NotificationChannel(
                        "fcm_channel_id",
                        "通知",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                createNotificationChannel(channel)
            }

            // The collapsed and expanded layouts both show the same title and message.
            val smallRemoteView =
                RemoteViews(packageName, R.layout.custom_notification_small_layout).apply {
                    setTextViewText(R.id.small_title_textView, title)
                    setTextViewText(R.id.small_message_textView, message)
                }
            val largeRemoteView =
                RemoteViews(packageName, R.layout.custom_notification_large_layout).apply {
                    setTextViewText(R.id.large_title_textView, title)
                    setTextViewText(R.id.large_message_textView, message)
                }


            // The channel id must match the one created above; DecoratedCustomViewStyle frames the
            // custom views with the system header.
            val customNotificationBuilder = (NotificationCompat.Builder(
                applicationContext,
                "fcm_channel_id"
            )).run {
                setSmallIcon(R.drawable.icon_notification)
                setStyle(NotificationCompat.DecoratedCustomViewStyle())
                setCustomContentView(smallRemoteView)
                setCustomBigContentView(largeRemoteView)
                setContentIntent(pendingIntent)
                setContentInfo(message)
                setContentTitle(title)
                setContent(smallRemoteView)
            }

            val notification = customNotificationBuilder.build().apply {
                // Assigning flags replaces any flags the builder set, leaving only auto-cancel so
                // a tap dismisses the notification.
                flags = Notification.FLAG_AUTO_CANCEL
            }
            // The id is the send time truncated to Int, so messages sent at different times post
            // separately instead of replacing each other.
            notify(remoteMessage.sentTime.toInt(), notification)
        }
    }

    override fun dealNewToken(newToken: String) {
        super.dealNewToken(newToken)
        // Blank tokens are ignored so a stored token is never overwritten by an empty one.
        if (newToken.isNotBlank()) {
            sharedPreferencesManager.notificationToken = newToken
        }
    }

    companion object
}
