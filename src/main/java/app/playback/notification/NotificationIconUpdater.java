package app.playback.notification;

import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import io.privobex.android.sdk.media.notification.NotificationIconCache;
import io.privobex.android.sdk.media.notification.PlaybackNotification;

/**
 * This object is used for update the notification based on the icon picture.
 **/
public class NotificationIconUpdater extends NotificationIconCache.IconListener {
    public final PlaybackNotification notification;
    public final NotificationCompat.Builder builder;

    public NotificationIconUpdater(
            PlaybackNotification notification,
            NotificationCompat.Builder builder
    ) {
        this.notification = notification;
        this.builder = builder;
    }

    @Override
    public void onIconLoaded(String key, Bitmap bitmap) {
        // A late bitmap counts only if its key is the icon URI of the current metadata and shown is
        // set, so an older item's icon is dropped.
        if (notification.shown && notification.metadata != null && notification.metadata.getDescription().getIconUri() != null
                && notification.metadata.getDescription().getIconUri().toString().equals(key)) {
            builder.setLargeIcon(bitmap);
            // This re-posts under id 33 and replaces only a notification posted with that id.
            notification.notificationManager.notify(33, builder.build());
        }
    }
}
