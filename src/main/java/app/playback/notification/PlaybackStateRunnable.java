package app.playback.notification;

import android.support.v4.media.session.PlaybackStateCompat;

import io.privobex.android.sdk.media.notification.b;

/**
 * Refreshes the cached playback state of the notification and calls d() once playback
 * is stopped or idle.
 **/
public class PlaybackStateRunnable implements Runnable {

    public final b notification;

    public PlaybackStateRunnable(b notification) {
        this.notification = notification;
    }

    @Override
    public void run() {
        // The cached state is refreshed on every run, whether or not d() follows.
        notification.e = notification.d.getPlaybackState();
        // d() runs only for STOPPED or NONE.
        if (notification.e.getState() == PlaybackStateCompat.STATE_STOPPED ||
                notification.e.getState() == PlaybackStateCompat.STATE_NONE) {
            notification.d();
        }
    }
}
