/*
 * A foreground service that streams the device screen. onStartCommand posts the required
 * notification, reads the identity token and data bundle from the intent, and starts StreamManager
 * initialization with a ScreencastInitListener. The StreamStarter held in a, given the finished
 * task, turns the bundle's permission result into a MediaProjection, prepares a screencast config
 * and starts streaming with the bundle's stream key. A failed task, a missing bundle or
 * projection, or a failed prepare or start stops the service, and onDestroy destroys the manager.
 */
package io.privobex.android.sdk.streaming.internal;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.Task;

import app.screencast.init.ScreencastInitListener;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.streaming.ScreencastStreamConfig;
import io.privobex.android.sdk.streaming.StreamManager;

/**
 * Pushes the screen as a stream while the app is in the background. The data bundle holds the
 * screen capture permission ({@link #KEY_RESULT_CODE}, {@link #KEY_RESULT_DATA}) and the stream
 * key ({@link #KEY_STREAM_KEY}); stopping the service ends the stream.
 */
public class ScreencastService extends Service {
    /**
     * KEY_IDENTITY and KEY_DATA are intent extras; the other three keys live inside the data
     * bundle.
     */
    public static final String KEY_IDENTITY = "KEY_IDENTITY";
    public static final String KEY_DATA = "KEY_DATA";
    public static final String KEY_RESULT_CODE = "KEY_RESULT_CODE";
    public static final String KEY_RESULT_DATA = "KEY_RESULT_DATA";
    public static final String KEY_STREAM_KEY = "KEY_STREAM_KEY";
    /**
     * startForeground needs a nonzero id; CHANNEL_ID names the channel created on API 26 and
     * later.
     */
    public static final int NOTIFICATION_ID = 34;
    public static final String CHANNEL_ID = "privobex_screencast";

    /**
     * Runs the stream once the manager is ready.
     */
    public interface StreamStarter {
        void onStreamManagerInitComplete(@NonNull Task<StreamManager> task);
    }

    /**
     * Set only after a successful initialization; onDestroy destroys and clears it.
     */
    public StreamManager manager;
    /**
     * Taken from the latest start intent; a later start replaces it.
     */
    public Bundle data;

    public final StreamStarter a = new StreamStarter() {
        @Override
        public void onStreamManagerInitComplete(@NonNull Task<StreamManager> task) {
            // The order matters: getResult is reached only when isSuccessful is true, because
            // Task.getResult throws on a failed task.
            if (!task.isSuccessful() || task.getResult() == null || data == null) {
                stopSelf();
                return;
            }
            manager = task.getResult();
            MediaProjectionManager projectionManager =
                    (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // The permission Intent and its result code come from the bundle; a missing code
            // defaults to RESULT_CANCELED.
            Intent permission = data.getParcelable(KEY_RESULT_DATA);
            MediaProjection projection = permission == null ? null
                    : projectionManager.getMediaProjection(data.getInt(KEY_RESULT_CODE, Activity.RESULT_CANCELED), permission);
            if (projection == null) {
                stopSelf();
                return;
            }
            // Read now, before the asynchronous prepare finishes, so a later change to data does
            // not affect this stream.
            final String streamKey = data.getString(KEY_STREAM_KEY);
            // Streaming starts only after prepare succeeds; a failure in either task stops the
            // service.
            manager.prepare(new ScreencastStreamConfig.Builder().mediaProjection(projection).build())
                    .onSuccessTask(v -> manager.startStreamingWithStreamKey(streamKey))
                    .addOnFailureListener(e -> stopSelf());
        }
    };

    public static Intent createIntent(Context context, Identity identity, Bundle data) {
        // Only the identity's token travels in the intent; onStartCommand rebuilds an Identity
        // from it.
        return new Intent(context, ScreencastService.class)
                .putExtra(KEY_IDENTITY, identity.getToken())
                .putExtra(KEY_DATA, data);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // In the foreground (its manifest type mediaProjection) before the screen is captured.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Screencast", NotificationManager.IMPORTANCE_LOW));
        }
        // Runs before the null-intent check, so the service enters the foreground even when it
        // stops at once; on API 26 and later the channel must exist first.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.presence_video_online).build());
        if (intent == null) {
            stopSelf();
            // START_NOT_STICKY: after killing the service the system does not recreate it unless
            // start intents are pending.
            return START_NOT_STICKY;
        }
        data = intent.getBundleExtra(KEY_DATA);
        String token = intent.getStringExtra(KEY_IDENTITY);
        // With no token the guest identity is used.
        Identity identity = token == null ? Identity.GUEST : new Identity(token);
        StreamManager.initialize(identity).addOnCompleteListener(new ScreencastInitListener(this));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The null check covers a service stopped before initialization finished or after it
        // failed.
        if (manager != null) {
            manager.destroy();
            manager = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to the service.
        return null;
    }
}
