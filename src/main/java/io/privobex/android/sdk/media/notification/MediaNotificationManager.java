package io.privobex.android.sdk.media.notification;

import android.os.RemoteException;

import io.privobex.android.sdk.media.PrivobexMediaService;

/**
 * The media service's foreground notification: a {@link PlaybackNotification} following the
 * service's session, started and stopped by the service's callbacks. The options' target activity
 * is already the session activity that its content intent opens.
 */
public class MediaNotificationManager extends PlaybackNotification {

    public MediaNotificationManager(PrivobexMediaService service, NotificationOptions options)
            throws RemoteException {
        super(service, service.mediaSession.getSessionToken());
    }

    /** Shows the notification and puts the service in the foreground. */
    public void start() {
        show();
    }

    /** Removes the notification and takes the service out of the foreground. */
    public void stop() {
        hide();
    }

    /** Whether the notification is shown. */
    public boolean isStarted() {
        return shown;
    }
}
