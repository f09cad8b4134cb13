/*
 * Handles the alarm broadcast by posting a promotional notification. It builds an intent into the
 * launch screen and wraps it in a one-shot PendingIntent. It fills collapsed and expanded custom
 * layouts with the same title and message. It makes sure the notification channel exists on
 * Android 8.0 and later, then posts under id 1.
 */
package com.privovio.dalbetix.broadcastreceiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.launchpage.LaunchActivity

class AlarmReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context makes the whole receiver do nothing, so no notification is posted.
        context?.apply {
            //點擊按鈕意圖： 強制進入啟動頁
            val notificationIntent = LaunchActivity.getIntent(
                this,
                "4",
                "",
                "1"
            )
            notificationIntent.addFlags(
                //正常開啟，如果Task回退棧不存在，則創建一個新的Task
                Intent.FLAG_ACTIVITY_NEW_TASK
                        //如果啟動的Activity已經在當前的Task棧裡存在時，則重用這個實例，並且將將它上面的Activity都清除
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            // FLAG_ONE_SHOT lets the tap intent be sent only once, and FLAG_IMMUTABLE stops it
            // from being filled in or changed when it is sent.
            val pendingIntent = PendingIntent.getActivity(
                this, 1,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )

            //創建收合樣式的遠端檢視
            val notificationLayout =
                RemoteViews(packageName, R.layout.custom_notification_small_layout)
            notificationLayout.setTextViewText(R.id.small_title_textView, "今日登入，立即領7天VIP大禮包🎁")
            notificationLayout.setTextViewText(R.id.small_message_textView,"獨家功能無限使用，錯過就沒囉！")


            //創建展開樣式的遠端檢視
            val notificationLayoutExpanded =
                RemoteViews(packageName, R.layout.custom_notification_large_layout)
            notificationLayoutExpanded.setTextViewText(R.id.large_title_textView, "今日登入，立即領7天VIP大禮包🎁")
            notificationLayoutExpanded.setTextViewText(R.id.large_message_textView, "獨家功能無限使用，錯過就沒囉！")

            // Apply the layouts to the notification
            val customNotification = NotificationCompat.Builder(applicationContext, getString(R.string.notification_channelId)).apply {
                setSmallIcon(R.drawable.icon_notification)
                // DecoratedCustomViewStyle keeps the system header and icon around the custom
                // layouts instead of letting them fill the whole notification.
                setStyle(NotificationCompat.DecoratedCustomViewStyle())
                setCustomContentView(notificationLayout)
                setCustomBigContentView(notificationLayoutExpanded)
                setContentIntent(pendingIntent)
            }

            //創建通知管理者
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

            //8.0以上才需要創建channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second one, so running
                // this on every alarm only re-registers the same channel.
                NotificationChannel(
                    getString(R.string.notification_channelId),
                    "通知",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    notificationManager?.createNotificationChannel(this)
                }
            }

            // The fixed id 1 means a later alarm replaces any earlier notification from this
            // receiver rather than stacking beside it.
            notificationManager?.notify(1,customNotification.build())
        }
    }
}
