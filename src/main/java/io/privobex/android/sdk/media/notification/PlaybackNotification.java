/*
 * Keeps a foreground notification in step with a media session. show() reads the controller's
 * current metadata and state, builds the notification, registers this as the controller's callback
 * and starts the service in the foreground. After that, metadata and state changes rebuild it. A
 * stopped or none state is not acted on at once: a check is posted to the main-looper handler
 * after a short delay. hide() undoes show, and both return early when shown already matches what
 * they are asked for.
 */
package io.privobex.android.sdk.media.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;

import app.playback.notification.NotificationIconUpdater;
import app.playback.notification.PlaybackStateRunnable;

/**
 * The playback notification of a media session: shown in the foreground while the session plays
 * or pauses, updated on its metadata and state, gone once it stops.
 */
public class PlaybackNotification extends MediaControllerCompat.Callback {
    public static final int NOTIFICATION_ID = 33;
    public static final String CHANNEL_ID = "privobex_playback";
    /** A stop is confirmed after this delay, so a quick stop and replay keeps the notification. */
    public static final long STOP_CHECK_DELAY_MS = 500L;

    public final Service service;
    /** The session's controller. */
    public final MediaControllerCompat controller;
    /** The last playback state. */
    public PlaybackStateCompat playbackState;
    /** The last metadata. */
    public MediaMetadataCompat metadata;
    /** Whether the notification is shown. */
    public boolean shown;
    /** The notification manager. */
    public final NotificationManager notificationManager;
    public final NotificationIconCache icons = new NotificationIconCache();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public PlaybackNotification(Service service, MediaSessionCompat.Token token) throws RemoteException {
        this.service = service;
        this.controller = new MediaControllerCompat(service, token);
        this.notificationManager = (NotificationManager) service.getSystemService(Service.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; on older versions the builder ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Shows the notification and follows the session.
     */
    public void show() {
        // Repeated calls do nothing while shown, so the callback is never registered twice.
        if (shown) {
            return;
        }
        // The callback is not registered yet, so the current values are pulled from the controller
        // instead of waiting for a change.
        metadata = controller.getMetadata();
        playbackState = controller.getPlaybackState();
        Notification notification = build();
        // Without metadata, build returns null and nothing is shown. shown stays false, so a later
        // show tries again.
        if (notification == null) {
            return;
        }
        controller.registerCallback(this);
        service.startForeground(NOTIFICATION_ID, notification);
        shown = true;
    }

    /**
     * Removes the notification and stops following the session.
     */
    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        controller.unregisterCallback(this);
        // Drops any pending delayed stop check so that it cannot run after the notification is
        // gone.
        handler.removeCallbacksAndMessages(null);
        service.stopForeground(true);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        playbackState = state;
        // Before the new check is posted, every earlier message on this handler is removed. A
        // quick run of stops therefore leaves one check, timed from the last stop.
        if (state.getState() == PlaybackStateCompat.STATE_STOPPED || state.getState() == PlaybackStateCompat.STATE_NONE) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new PlaybackStateRunnable(this), STOP_CHECK_DELAY_MS);
        } else {
            update();
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        this.metadata = metadata;
        update();
    }

    @Override
    public void onSessionDestroyed() {
        hide();
    }

    /**
     * Rebuilds only while shown. Notifying with the same NOTIFICATION_ID replaces the foreground
     * notification in place.
     */
    public void update() {
        Notification notification = shown ? build() : null;
        if (notification != null) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * The notification of the current metadata and state; null without metadata.
     */
    public Notification build() {
        if (metadata == null) {
            return null;
        }
        MediaDescriptionCompat description = metadata.getDescription();
        // The notification is ongoing only in STATE_PLAYING. Paused, buffering and a null state
        // all count as not playing.
        boolean playing = playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setContentIntent(controller.getSessionActivity())
                .setOngoing(playing)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(controller.getSessionToken()));
        // The builder is handed to the icon listener. A cached icon reaches the listener before
        // builder.build() runs below. An uncached one arrives only once Glide finishes, after this
        // notification has already been returned.
        if (description.getIconUri() != null) {
            icons.load(service, description.getIconUri().toString(), new NotificationIconUpdater(this, builder));
        }
        return builder.build();
    }
}
