package app.playback.notification;

import android.support.v4.media.session.PlaybackStateCompat;

import io.privobex.android.sdk.media.notification.PlaybackNotification;

/**
 * Refreshes the cached playback state of the notification and calls hide() once playback
 * is stopped or idle.
 **/
public class PlaybackStateRunnable implements Runnable {

    public final PlaybackNotification notification;

    public PlaybackStateRunnable(PlaybackNotification notification) {
        this.notification = notification;
    }

    @Override
    public void run() {
        // The cached state is refreshed on every run, whether or not hide() follows.
        notification.playbackState = notification.controller.getPlaybackState();
        // hide() runs only for STOPPED or NONE.
        if (notification.playbackState.getState() == PlaybackStateCompat.STATE_STOPPED ||
                notification.playbackState.getState() == PlaybackStateCompat.STATE_NONE) {
            notification.hide();
        }
    }
}
