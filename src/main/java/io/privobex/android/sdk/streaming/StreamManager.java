package io.privobex.android.sdk.streaming;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.TextureView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.streaming.interfaces.EventListener;
import io.privobex.android.sdk.streaming.internal.ScreencastService;
import io.privobex.android.sdk.streaming.proguard.StreamController;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The class StreamManager provide methods to manage live events.
 * <p>
 * {@code
 * StreamManager.initialize(identity).continueWith(new Continuation<StreamManager, Void>() {
 *     void then(@NonNull Task<StreamManager> task) {
 *         StreamManager manager = task.getResult();
 *         manager.addEventListener(new EventListener() {
 *             ...
 *         });
 *
 *         manager.createLiveEvent(new LiveEventConfig.Builder().title("my_event_title").build())
 *             .continueWithTask(new Continuation<String, Task<Void>>() {
 *                 @Override
 *                 public Task<Void> then(@NonNull Task<String> task) throws Exception {
 *                     manager.startStreamingWithLiveId(task.getResult());
 *                 });
 *            }
 *     }
 * });
 * }
 */

public class StreamManager {

    /**
     * getStreamState returns these values from delegate.getState(). This class never changes state
     * itself.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_CONNECTING = 3;
    public static final int STATE_STREAMING = 4;
    public static final int STATE_DISCONNECTING = 5;

    @Retention(RetentionPolicy.CLASS)
    @IntDef({STATE_IDLE, STATE_PREPARING, STATE_PREPARED,
             STATE_CONNECTING,
             STATE_STREAMING, STATE_DISCONNECTING})
    public @interface StreamState {
    }

    /**
     * Turns the result of the credential check into a manager.
     */
    public static class ManagerFactory implements Continuation<Void, StreamManager> {
        public Identity identity;

        private ManagerFactory(Identity identity) {
            this.identity = identity;
        }

        @Override
        public StreamManager then(@NonNull Task<Void> task) throws Exception {
            // Success creates the manager. A failure rethrows its exception, so the returned task
            // fails with that exception.
            if (task.isSuccessful()) {
                return new StreamManager(identity);
            } else if (task.getException() != null) {
                throw task.getException();
            }
            // Reached only when the task failed without an exception, as with cancellation. The
            // returned task then succeeds with a null manager, so callers should check for null.
            return null;
        }
    }

    public StreamController delegate;

    /**
     * The constructor is private, so managers are created only through initialize(Identity).
     */
    private StreamManager(Identity identity) {
        delegate = new StreamController(identity);
    }

    /**
     * Prepare StreamManager by set up the identity used for live event channel.
     * The task is successful is {@code StreamManager} preparation successes.
     *
     * @param identity the identity has answered all questions.
     * @return the task for StreamManager preparation status.
     */
    public static Task<StreamManager> initialize(Identity identity) {
        // The manager is built only after Credential.validate completes successfully.
        return Credential.validate().continueWith(new StreamManager.ManagerFactory(identity));
    }

    /**
     * Starts the screencast service with the given identity and data.
     *
     * For streaming, call {@link #prepare(ScreencastStreamConfig)}.
     *
     * @param identity
     * @param data
     */
    public static void initialize(Identity identity, Bundle data) {
        // Starts ScreencastService with the credential context. No manager is created or returned
        // here.
        Context context = Credential.getContext();
        Intent intent = ScreencastService.createIntent(Credential.getContext(), identity, data);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Add one stream event listener.
     *
     * @param listener the event listener.
     * @return the result
     */
    public boolean addEventListener(EventListener listener) {
        return delegate.addListener(listener);
    }

    /**
     * Add events listeners.
     *
     * @param listeners the event listeners.
     */
    public void addAllEventListener(EventListener... listeners) {
        delegate.addListeners(listeners);
    }

    /**
     * The task successful if the live event is cleaned.
     *
     * @param liveId the live event id.
     * @return the task for clean live event status.
     * @deprecated use endLiveEvent
     */
    @Deprecated
    public Task<Void> cleanLiveEvent(@NonNull String liveId) {
        // Makes the same call as endLiveEvent.
        return delegate.endLive(liveId);
    }

    /**
     * Create a live event for the recorder to stream to.
     *
     * @param config The configuration for the live event.
     */
    public Task<String> createLiveEvent(@NonNull LiveEventConfig config) {
        return delegate.createLiveEvent(config);
    }

    /**
     * Release resources taken by StreamManager.
     */
    public Task<Void> destroy() {
        return delegate.release();
    }

    /**
     * End the ongoing live event.
     *
     * @param liveId the live event id.
     * @return the task for clean live event status.
     */
    public Task<Void> endLiveEvent(@NonNull String liveId) {
        return delegate.endLive(liveId);
    }

    /**
     * Get the state of the stream manager.
     *
     * @return one of the defined state in {@link StreamState}
     */
    @StreamState
    public int getStreamState() {
        return delegate.getState();
    }

    /**
     * Get latest statistics about streaming currently
     *
     * @return latest report
     */
    public @Nullable StreamStatsReport getStreamStatsReport() {
        return delegate.getStatsReport();
    }

    /**
     * Whether audio is enabled.
     *
     * @return result
     */
    public boolean isAudioEnabled() {
        return delegate.isAudioReady();
    }

    /**
     * Prepare for the screencast stream.
     *
     * @param config
     */
    public Task<Void> prepare(ScreencastStreamConfig config) {
        return delegate.prepareScreencast(config);
    }

    /**
     * Prepare for the camera stream with its preview on given TextureView.
     *
     * @param config           The camera stream config
     * @param previewTextureView TextureView for displaying camera input
     * @return the task successful if prepared is successful. The result is the CameraController which able to change the settings of the camera.
     */
    public Task<CameraController> prepare(StreamConfig config, TextureView previewTextureView) {
        return delegate.prepareCamera(config, previewTextureView);
    }

    /**
     * Remove all stream event listeners.
     */
    public void removeAllEventListener() {
        delegate.clearListeners();
    }

    /**
     * Remove a stream event listener.
     *
     * @param listener the event listener.
     * @return the result
     */
    public boolean removeEventListener(EventListener listener) {
        return delegate.removeListener(listener);
    }

    /**
     * Set whether audio is enabled.
     *
     * @param enabled whether audio is enabled
     */
    public void setAudioEnabled(boolean enabled) {
        delegate.setAudioEnabled(!enabled);
    }

    /**
     * @param imageFilter
     * @return the result
     */
    public boolean setFilter(@Nullable BaseImageFilter imageFilter) {
        // Null is accepted and passed to the delegate as is.
        return delegate.setImageFilter(imageFilter);
    }

    /**
     * Set the stats report update interval.
     *
     * @param intervalMillis interval time
     */
    public void setStreamStatsReportUpdatePeriod(int intervalMillis) {
        // The interval is passed through unchecked.
        delegate.setPollIntervalMs(intervalMillis);
    }

    /**
     * @param liveId
     * @return the task success when streaming started
     * @deprecated use startStreamingWithLiveId
     */
    @Deprecated
    public Task<String> startStreaming(@NonNull String liveId) {
        // Returns resumeLive's String result, which startStreamingWithLiveId drops.
        return delegate.resumeLive(liveId);
    }

    /**
     * @param liveId
     * @return the task success when streaming started
     */
    public Task<Void> startStreamingWithLiveId(@NonNull String liveId) {
        return delegate.resumeLive(liveId).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(@NonNull Task<String> task) throws Exception {
                // Success maps to null, and a failure rethrows the original exception so the
                // caller sees it unchanged.
                if (task.isSuccessful()) return null;
                else throw task.getException();
            }
        });
    }

    /**
     * @param streamKey
     * @return the task success when streaming started
     */
    public Task<Void> startStreamingWithStreamKey(@NonNull String streamKey) {
        return delegate.startStreaming(streamKey);
    }

    /**
     * Stop the media recorder to stop streaming.
     */
    public Task<Void> stopStreaming() {
        return delegate.stopStreaming(false);
    }
}
