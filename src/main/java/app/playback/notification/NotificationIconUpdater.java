package app.playback.notification;

import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import io.privobex.android.sdk.media.notification.NotificationIconCache;
import io.privobex.android.sdk.media.notification.b;

/**
 * This object is used for update the notification based on the icon picture.
 **/
public class NotificationIconUpdater extends NotificationIconCache.IconListener {
    public final b notification;
    public final NotificationCompat.Builder builder;

    public NotificationIconUpdater(
            b notification,
            NotificationCompat.Builder builder
    ) {
        this.notification = notification;
        this.builder = builder;
    }

    @Override
    public void onIconLoaded(String key, Bitmap bitmap) {
        // A late bitmap counts only if its key is the icon URI of the current metadata and h is
        // set, so an older item's icon is dropped.
        if (notification.h && notification.f != null && notification.f.getDescription().getIconUri() != null
                && notification.f.getDescription().getIconUri().toString().equals(key)) {
            builder.setLargeIcon(bitmap);
            // This re-posts under id 33 and replaces only a notification posted with that id.
            notification.p.notify(33, builder.build());
        }
    }
}
