/*
 * Drives one outgoing RTMP push through the numeric state held in state. prepareCamera or
 * prepareScreencast sets up a StreamEngine and moves to prepared. startStreaming or resumeLive
 * then builds an ingest URL and calls connect, which makes retry attempts until
 * streamEngineListener reports a connect result. Live-event HTTP requests go through the
 * StreamEndPoint built in the constructor and are tracked by callManager, so stopStreaming can
 * cancel them. Stopping goes through resetStopSource, whose stopSource task is completed by the
 * engine's stop or failed-connect callbacks, while pollRunnable posts stats to the listeners on
 * handler during streaming.
 */
package io.privobex.android.sdk.streaming.proguard;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.jalderio.android.controller.RetryDelayController;
import com.jalderio.android.httptask.CallManager;
import com.jalderio.android.httptask.error.HttpTaskError;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.authentication.internal.Utils;
import io.privobex.android.sdk.streaming.BaseImageFilter;
import io.privobex.android.sdk.streaming.CameraController;
import io.privobex.android.sdk.streaming.LiveEventConfig;
import io.privobex.android.sdk.streaming.ScreencastStreamConfig;
import io.privobex.android.sdk.streaming.StreamConfig;
import io.privobex.android.sdk.streaming.StreamManager;
import io.privobex.android.sdk.streaming.StreamStatsReport;
import io.privobex.android.sdk.streaming.error.PrepareException;
import io.privobex.android.sdk.streaming.error.StreamException;
import io.privobex.android.sdk.streaming.http.StreamEndPoint;
import io.privobex.android.sdk.streaming.interfaces.EventListener;
import io.privobex.android.sdk.streaming.internal.LiveEventStatus;

import app.streaming.tasks.ErrorNotifyRunnable;
import app.streaming.tasks.SetExceptionOnComplete;
import app.streaming.tasks.StreamIdCallback;
import app.streaming.tasks.StreamInterceptor;
import app.streaming.tasks.StreamResultCallback;
import app.streaming.tasks.StreamRetry;
import app.streaming.tasks.StreamStateAdapter;
import app.streaming.tasks.StreamStatsNotifier;
import app.streaming.tasks.SurfaceReadyListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The class responsible for controlling a stream push
 */
public class StreamController {

    /**
     * Created by the first prepare, reset and reused by later prepares, and set to null by a
     * successful release; the public methods that use it check state or null first.
     */
    public StreamEngine streamEngine;
    /**
     * Created only by setAudioEnabled(false), and released and cleared when audio is muted or the
     * controller is released.
     */
    public AudioSource audioSource;

    /**
     * Replaced on each connect attempt by scheduleRetry; onConnectResult settles it with liveId on
     * success or with an exception, and that outcome decides whether another attempt follows.
     */
    public TaskCompletionSource<String> urlSource;
    /**
     * Completed by onStopped or by a failed connect result; resetStopSource replaces it, and a
     * pending one makes a non-forced stop fail.
     */
    public TaskCompletionSource<Void> stopSource;

    /**
     * The view of the latest camera prepare; its surface listener is detached before a new prepare
     * and on release, so callbacks from an old view don't reach the engine.
     */
    public TextureView previewView;
    /**
     * Set by stopStreaming and onError before stopping and cleared by connect; while true, a
     * failed connect result becomes InterruptedException, which scheduleRetry does not retry.
     */
    public boolean interrupted;

    public StreamEndPoint endPoint;
    public Identity identity;
    /**
     * Set by startWithLive from the live response and used as the connect result; onError clears
     * it and passes the old value to the listeners.
     */
    public String liveId;

    /* 0 idle, 1 preparing, 2 prepared, 3 connecting, 4 streaming, 5 while stopping */
    @StreamManager.StreamState
    public int state;
    /**
     * Drives the connect attempts; scheduleRetry checks canRetry on it before each new attempt.
     */
    public RetryDelayController retryController;
    /**
     * Stays null until the first addListener; the list object itself is passed to the notifier
     * runnables, so later changes to it are seen by notifications already posted.
     */
    public List<EventListener> listeners;
    /**
     * new Handler() binds to the looper of the thread that builds the controller; stats polling
     * and listener notifications run there.
     */
    public Handler handler = new Handler();
    /**
     * Passed to each request callback; stopStreaming cancels every call it holds.
     */
    public final CallManager callManager = new CallManager();
    /**
     * Notified when a prepare task completes.
     */
    public final Object lock = new Object();
    /**
     * The task of the latest prepare; a release during state 1 goes on once it completes.
     */
    public Task<?> prepareTask;
    /**
     * Read on each reschedule of pollRunnable, so a change takes effect at the next poll.
     */
    public int pollIntervalMs = 1000;

    public StreamController(Identity identity) {
        if (identity == null) {
            throw new IllegalArgumentException("Identity shouldn't be null.");
        }
        // Starts idle; no engine exists until a prepare runs.
        this.state = 0;
        this.identity = identity;
        // Every request made through endPoint carries the identity and passes a StreamInterceptor
        // bound to this controller.
        this.endPoint = Utils.createMemberRetrofit("https://app.streaming.example",
                identity, new Interceptor[]{new StreamInterceptor(this)}).create(StreamEndPoint.class);

        // Each retry runs a StreamRetry for this controller, with exponential backoff, and the
        // count limit set below bounds what canRetry allows.
        retryController = new RetryDelayController(new StreamRetry(this));
        retryController.enableExponentialBackoff(true);
        retryController.setMaxCount(2);
    }

    /**
     * Creates a live event with the given config.
     *
     * @return a {@link Task} object that could be used to check the execution status
     */
    public Task<String> createLiveEvent(@NonNull LiveEventConfig liveEventConfig) {
        // Creating an event does not change state, so it is allowed while idle, preparing or
        // prepared, but not while connecting or later.
        if ((this.state != 0) &&
                (this.state != 1) &&
                (this.state != 2)) {
            return Tasks.forException(new StreamException.RequestRejectedException(
                    new IllegalStateException("State must be STATE_IDLE, STATE_PREPARING, or STATE_PREPARED")));
        }

        // Guest identities are rejected before any request is made.
        if (identity.isGuest()) {
            return Tasks.forException(new StreamException.UnauthorizedException());
        }

        if (liveEventConfig == null) {
            return Tasks.forException(new StreamException.RequestRejectedException(new IllegalArgumentException()));
        }

        StreamEndPoint.LiveCreateBody body = new StreamEndPoint.LiveCreateBody(liveEventConfig);
        TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        Call<StreamEndPoint.LiveResponse> call = endPoint.createLive(body);
        // tcs is local and goes only to StreamIdCallback, so the returned task can only be
        // completed by that callback.
        call.enqueue(new StreamIdCallback(this, callManager, call, null, tcs));
        return tcs.getTask();
    }

    /**
     * Starts to connect to a live event ingest point, user should be an owner of the live event.
     *
     * @param liveId the id of the live event
     * @return a {@link Task} object that could be used to check the execution status, final result
     * will be the id of the live event
     */
    public Task<String> resumeLive(@NonNull String liveId) {
        // Only allowed from prepared, and state becomes connecting before the request, so a second
        // resumeLive or startStreaming is rejected while this one is in flight.
        if (this.state != 2) {
            return Tasks.forException(new StreamException.RequestRejectedException(
                    new IllegalStateException("State must be STATE_PREPARED.")));
        }

        if (TextUtils.isEmpty(liveId)) {
            return Tasks.forException(new StreamException.RequestRejectedException(new IllegalArgumentException()));
        }

        this.state = 3;
        Call<StreamEndPoint.LiveResponse> call = endPoint.getLiveWithOwner(liveId, Credential.getKey());

        TaskCompletionSource<StreamEndPoint.LiveResponse> tcs = new TaskCompletionSource<>();
        call.enqueue(new StreamResultCallback(this, callManager, call, null, tcs));

        // Runs after the owner lookup; every failure path puts state back to prepared before
        // throwing, so the controller can be started again.
        return tcs.getTask().continueWithTask(new Continuation<StreamEndPoint.LiveResponse, Task<String>>() {
            @NonNull
            @Override
            public Task<String> then(@NonNull Task<StreamEndPoint.LiveResponse> task) throws Exception {
                if (!task.isSuccessful()) {
                    state = 2;
                    throw task.getException();
                }

                StreamEndPoint.LiveResponse response = task.getResult();
                String idInToken = null;
                String jwt = identity.getToken();
                try {
                    // The JWT payload is the second dot-separated segment; it is base64-decoded
                    // and member_id is read from its JSON. A token or JSON error leaves idInToken
                    // null, which is rejected below as unauthorized.
                    String utf8String = ByteString.decodeBase64(jwt.split("\\.")[1]).utf8();
                    JSONObject jsonObject = new JSONObject(utf8String);
                    idInToken = jsonObject.getString("member_id");
                } catch (JSONException | RuntimeException ignored) {
                }

                if (TextUtils.isEmpty(idInToken)) {
                    state = 2;
                    throw new StreamException.UnauthorizedException();
                }

                // Proceeds only when the live's owner id equals member_id from the token and the
                // live has not ended; for example member_id "m1" with owner "m1" starts streaming,
                // while owner "m2" or an ended live gives NotFoundException.
                if ((response != null)
                        && (response.owner != null)
                        && idInToken.equals(response.owner.id)
                        && (response.status != LiveEventStatus.ended)) {
                    // State stays connecting, and the task from connect becomes the result of
                    // resumeLive.
                    return startWithLive(response);
                }

                state = 2;
                throw new StreamException.NotFoundException();
            }
        });
    }

    /**
     * Sets stream key to start RTMP streaming after camera/mic settings are ready.
     *
     * @param streamKey a key for streaming
     * @return a {@link Task} object that could be used to check the execution status
     */
    public Task<Void> startStreaming(String streamKey) {
        // Like resumeLive, this needs prepared and moves to connecting before connecting, which
        // blocks a concurrent start.
        if (this.state != 2) {
            return Tasks.forException(new StreamException.RequestRejectedException(
                    new IllegalStateException("State must be STATE_PREPARED.")));
        }

        if (TextUtils.isEmpty(streamKey)) {
            return Tasks.forException(new StreamException.RequestRejectedException(new IllegalArgumentException()));
        }

        this.state = 3;
        // The key is appended after a slash to a fixed RTMP base, so key "abc" gives base +
        // "/abc".
        String url = String.format("%s/%s", "rtmp://live.streaming.example/app", streamKey);
        // Drops the live id that connect returns, so the caller gets a Void task that still
        // carries connect's failure.
        return connect(url).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(@NonNull Task<String> task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }

                return null;
            }
        });
    }

    /**
     * Start preparing a screen cast with the settings specified in {@link ScreencastStreamConfig}.
     *
     * @param config for streaming
     * @return a {@link Task} object that could be used to check the execution status
     */
    public Task<Void> prepareScreencast(ScreencastStreamConfig config) {
        // A prepare is allowed from idle or prepared only, so re-preparing a prepared controller
        // reuses its engine.
        if ((state != 0) && (state != 2)) {
            Exception e = new IllegalStateException("This method should only be called " +
                    "when the StreamManager status is STATE_IDLE or STATE_PREPARED.");
            return Tasks.forException(new PrepareException.RequestRejectedException(e));
        }

        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        // prepareTask is set before state becomes preparing, so a release called during preparing
        // has a task to wait on.
        prepareTask = tcs.getTask();
        state = 1;

        if (streamEngine == null) {
            streamEngine = new StreamEngine();
        } else {
            streamEngine.reset();
        }

        StreamSettings streamSettings;
        try {
            // A settings error returns to idle and reports ScreenCaptureInitFailException before
            // the engine is touched.
            streamSettings = buildScreencastSettings(config);
        } catch (Exception e) {
            state = 0;
            return Tasks.forException(new PrepareException.ScreenCaptureInitFailException(e));
        }

        // Screencast setup needs no preview surface, so the task is settled here before the method
        // returns.
        try {
            streamEngine.setSettings(streamSettings);
            streamEngine.setListener(streamEngineListener);
            state = 2;
            tcs.setResult(null);
        } catch (Exception e) {
            state = 0;
            tcs.setException(e);
        }

        // Completion notifies lock.
        return tcs.getTask().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Wakes one thread waiting on lock once the prepare has finished either way.
                synchronized (lock) {
                    lock.notify();
                }
            }
        });
    }

    /**
     * Start preparing with a {@link TextureView} preview and the settings specified in
     * {@link StreamConfig}.
     *
     * @param config for streaming
     * @param view a {@link TextureView}, could be associated with a {@link CameraController}
     * @return a {@link Task} object that could be used to check the execution status
     */
    public Task<CameraController> prepareCamera(final StreamConfig config, @NonNull final TextureView view) {
        if ((state != 0) && (state != 2)) {
            Exception e = new IllegalStateException("This method should only be called " +
                    "when the StreamManager status is STATE_IDLE or STATE_PREPARED.");
            return Tasks.forException(new PrepareException.RequestRejectedException(e));
        }

        // Checked at run time as well, since @NonNull does not stop a null argument.
        if (view == null) {
            Exception e = new IllegalArgumentException("preview shouldn't be null");
            return Tasks.forException(new PrepareException.RequestRejectedException(e));
        }

        final TaskCompletionSource<CameraController> tcs = new TaskCompletionSource<>();
        prepareTask = tcs.getTask();
        state = 1;

        if (streamEngine == null) {
            streamEngine = new StreamEngine();
        } else {
            // The old view's listener is removed and the old preview released before reset, so the
            // previous TextureView stops feeding the engine.
            if (previewView != null) {
                previewView.setSurfaceTextureListener(null);
            }
            streamEngine.releasePreview(false);
            streamEngine.reset();
        }

        this.previewView = view;

        final StreamSettings streamSettings;
        try {
            // The context is used to read the display rotation for both cameras' rotation flags.
            streamSettings = buildCameraSettings(Credential.getContext(), config);
        } catch (Exception e) {
            state = 0;
            return Tasks.forException(new PrepareException.CameraInitFailException(e));
        }

        // With an explicit output size the surface size is not needed, so the preview is attached
        // at once.
        if (config.getOutputWidth() > 0 && config.getOutputHeight() > 0) {
            streamSettings.setOutputSize(new Resolution2(config.getOutputWidth(), config.getOutputHeight()));
            attachPreview(streamSettings, view, tcs);
        } else {
            /*
             * TextureView may not be ready to get its size, we need a preview surface texture
             * listener to get the surface width and height.
             */
            streamSettings.setFitAllCamera(config.getFitAllCamera());
            final TaskCompletionSource<Void> surfaceReadyTcs = new TaskCompletionSource<>();
            // SurfaceReadyListener receives surfaceReadyTcs; if the view already has a size the
            // listener is removed and the task completed here, and trySetResult tolerates both
            // paths completing it.
            view.setSurfaceTextureListener(new SurfaceReadyListener(this, view, surfaceReadyTcs));
            if ((view.getWidth() > 0) && (view.getHeight() > 0)) {
                view.setSurfaceTextureListener(null);
                surfaceReadyTcs.trySetResult(null);
            }

            surfaceReadyTcs.getTask().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void expectedNull) {
                    // The ratio comes from the view's own size; a 1080 by 1920 view gives 0.5625.
                    float ratio = (float) view.getWidth() / (float) view.getHeight();
                    streamSettings.setAspectRatio(ratio);
                    // attachPreview settles tcs, so until the surface is ready the prepare stays
                    // in preparing.
                    attachPreview(streamSettings, view, tcs);
                }
            });
        }

        // As with screencast, completion wakes one thread waiting on lock.
        return tcs.getTask().addOnCompleteListener(new OnCompleteListener<CameraController>() {
            @Override
            public void onComplete(@NonNull Task<CameraController> task) {
                synchronized (lock) {
                    lock.notify();
                }
            }
        });
    }

    /**
     * Sets {@code true} if you don't want to capture audio.
     *
     * @param muted {@code true} to disable audio capture
     */
    public void setAudioEnabled(boolean muted) {
        // Ignored with only a log warning while idle, while preparing or without an engine.
        if ((state == 0) || (state == 1) || (streamEngine == null)) {
            Log.w("d", "Wrong state to setAudioEnabled, state=" + state);
            return;
        }

        // Despite the method name, true detaches the audio sink and releases the source; false
        // creates a source on first use and attaches it.
        if (muted) {
            streamEngine.setAudioSink((AudioSink) null);
            if (audioSource != null) {
                audioSource.release();
                audioSource = null;
            }

        } else {
            if (audioSource == null) {
                audioSource = new AudioSource(false);
            }

            streamEngine.setAudioSink(audioSource);
        }
    }

    /**
     * Sets an image filter to apply the filter on the image data to the current streaming.
     *
     * @param imageFilter pass {@code null} to remove the filter
     * @return {@code true} in normal cases while it's valid state
     */
    public boolean setImageFilter(BaseImageFilter imageFilter) {
        // Returns false without effect while idle, while preparing or without an engine.
        if ((state == 0) || (state == 1) || (streamEngine == null)) {
            return false;
        }
        // A null filter clears the engine's filter; any other is wrapped in an ImageFilterAdapter.
        streamEngine.setImageFilter(imageFilter == null ? null : new ImageFilterAdapter(imageFilter));
        return true;
    }

    /**
     * Add a {@link EventListener} into current listener list.
     *
     * @param listener added into current listener list
     * @return {@code true} if add operation is succeed
     */
    public boolean addListener(EventListener listener) {
        // Returns false for null or for a listener already present by equals, so each listener is
        // notified once.
        if (listener == null) {
            return false;
        }

        if (listeners == null) {
            listeners = new ArrayList<>();
        } else if (listeners.contains(listener)) {
            return false;
        }

        return listeners.add(listener);
    }

    /**
     * Add {@link EventListener}s into current listener list.
     *
     * @param listeners added into current listener list
     */
    public void addListeners(EventListener... listeners) {
        // Each listener goes through addListener, so nulls and duplicates are skipped and the
        // individual results are dropped.
        if (listeners == null) {
            return;
        }

        for (EventListener listener : listeners) {
            addListener(listener);
        }

    }

    /**
     * Remove a {@link EventListener} from current listener list.
     *
     * @param listener removed from current listener list
     * @return {@code true} if remove operation is succeed
     */
    public boolean removeListener(EventListener listener) {
        // False when the listener is null, no list exists yet or the listener is not in it.
        return (listener != null)
                && (listeners != null)
                && listeners.remove(listener);
    }

    /**
     * Remove all {@link EventListener}s from current listener list.
     */
    public void clearListeners() {
        // Before the first addListener there is no list, so this does nothing.
        if (listeners == null) {
            return;
        }

        listeners.clear();
    }

    /**
     * Gets current push state
     */
    @StreamManager.StreamState
    public int getState() {
        return state;
    }

    /**
     * Gets current push stats, can be used to retrieve statistic information
     */
    public StreamStatsReport getStatsReport() {
        // Returns null while idle or without an engine, so callers must check for null.
        if ((state == 0) || (streamEngine == null)) {
            return null;
        }
        // The byte rate is multiplied by 8 to give bits; 250000 bytes per second reports 2000000.
        return new StreamStatsReport(
                streamEngine.getByteRate() * 8, streamEngine.getFrameRate());
    }

    /**
     * Override default poll intervalMs for stream stats.
     *
     * @param intervalMs use this intervalMs to notify
     *                   {@link EventListener#onStreamStatsChanged(StreamStatsReport)} in millisecond
     */
    public void setPollIntervalMs(int intervalMs) {
        // No range check is made; the value goes straight into postDelayed.
        this.pollIntervalMs = intervalMs;
    }

    /**
     * Stop the current push.
     *
     * @param terminate force to stop even when not connecting or streaming
     * @return a {@link Task} object that could be used to check the execution status
     */
    public Task<Void> stopStreaming(boolean terminate) {
        // Without terminate only connecting or streaming can be stopped; terminate skips the check
        // and is used by release.
        if (!terminate && (state != 3) && (state != 4)) {
            return Tasks.forException(new StreamException.RequestRejectedException(
                    new IllegalStateException("State should be STATE_CONNECTING or STATE_STREAMING.")));
        }

        // interrupted is set before calls are cancelled, so failed connect results caused by this
        // stop come back as InterruptedException and end the retries.
        interrupted = true;
        state = 5;
        callManager.cancelAllCalls();

        // A forced stop fails a pending stop with InterruptedException and starts a new one; a
        // non-forced stop with one pending gets a failed task.
        return resetStopSource(terminate).continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(@NonNull Task<Void> task) throws Exception {
                // State returns to prepared whether or not the stop succeeded, and the original
                // task is passed on so the caller sees any failure.
                state = 2;
                return task;
            }
        });
    }

    /**
     * Finalization convenience method that combines
     * {@link #stopStreaming(boolean)} and resources releasing into a method call.
     *
     * @return a {@link Task} object that could be used to check the execution status
     */
    public Task<Void> release() {
        // Releasing an idle controller is rejected.
        if (state == 0) {
            return Tasks.forException(new StreamException.RequestRejectedException(
                    new IllegalStateException("State should be STATE_IDLE.")));
        }

        // Goes on once the prepare completes, without blocking: a camera prepare waits for its
        // preview surface, whose callbacks need the main thread that release is called on.
        if (state == 1) {
            // whenAll completes once prepareTask completes, successful or not, and release then
            // runs again against the state the prepare left.
            return Tasks.whenAll(prepareTask).continueWithTask(new Continuation<Void, Task<Void>>() {
                @Override
                public Task<Void> then(@NonNull Task<Void> task) throws Exception {
                    return release();
                }
            });
        }

        // A forced stop runs first, so release also works from prepared, where no stream is
        // running.
        return stopStreaming(true).continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(@NonNull Task<Void> task) throws Exception {
                // Cancels the pending stats poll whatever the stop result.
                handler.removeCallbacks(pollRunnable);
                // Resources are freed and state set to idle only after a successful stop;
                // otherwise the engine is kept and state stays prepared.
                if (task.isSuccessful()) {
                    streamEngine.releasePreview(false);
                    streamEngine.reset();
                    streamEngine = null;

                    if (audioSource != null) {
                        audioSource.release();
                        audioSource = null;
                    }

                    if (previewView != null) {
                        previewView.setSurfaceTextureListener(null);
                        previewView = null;
                    }

                    state = 0;
                }
                return task;
            }
        });
    }


    public static Exception toException(StreamController controller, Response<?> response) {
        // Maps an unsuccessful HTTP status to a stream exception; for example 503 gives
        // ServerException(503) and 418 falls through to a plain InternalException.
        switch (response.code()) {
            case 400:
                return new StreamException.RequestRejectedException(new IllegalArgumentException());
            case 404:
                return new StreamException.NotFoundException();
            case 401:
                return new StreamException.UnauthorizedException();
            case 422:
                // A 422 whose error body holds a live id becomes LiveCountLimitException carrying
                // that id; without one it becomes a rejected request.
                StreamEndPoint.ErrorResponse2 errorResponse2 =
                        controller.parseErrorBody(response.errorBody());
                if (errorResponse2 != null && !TextUtils.isEmpty(errorResponse2.parseLiveId())) {
                    return new StreamException.LiveCountLimitException(errorResponse2.parseLiveId());
                }
                return new StreamException.RequestRejectedException(new IllegalArgumentException());
            case 409:
            case 403:
                // 409 and 403 are both reported as InternalException carrying the error text from
                // the body.
                StreamEndPoint.ErrorResponse2 errorResponse3 = controller.parseErrorBody(response.errorBody());
                return new StreamException.InternalException(errorResponse3.error);
            case 423:
                return new StreamException.UnavailableException();
            default:
                if (response.code() >= 500 && response.code() < 600) {
                    return new StreamException.ServerException(response.code());
                } else {
                    return new StreamException.InternalException();
                }
        }
    }

    /**
     * Applies the camera choice, highest resolution and front flip, then computes rotation flags
     * for both cameras.
     */
    public final StreamSettings buildCameraSettings(Context context, StreamConfig config) throws Exception {
        StreamSettings settings = StreamSettings.create();
        settings.setCamera(config.getCamera());
        settings.setMaxResolution(config.getHighestResolution().getSize());
        settings.setFrontCameraFlip(config.getFrontCameraFlipHorizontally());

        // Reading the front camera's info fails the build only when config.getCamera() is 1;
        // otherwise its rotation is just left unset.
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo);
            settings.setFrontCameraRotation(computeCameraRotation(context, cameraInfo));
        } catch (Exception e) {
            if (config.getCamera() == 1) {
                throw e;
            }
        }

        // Likewise a back camera error fails the build only when config.getCamera() is 0.
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
            settings.setBackCameraRotation(computeCameraRotation(context, cameraInfo));
        } catch (Exception e) {
            if (config.getCamera() == 0) {
                throw e;
            }
        }

        return settings;
    }

    public final StreamSettings buildScreencastSettings(ScreencastStreamConfig config) throws Exception {
        // A screencast without a media projection cannot capture, so the build fails and the
        // prepare reports ScreenCaptureInitFailException.
        if (config.getMediaProjection() == null) {
            throw new RuntimeException("Invalid media projection for screencast");
        }

        StreamSettings settings = StreamSettings.create();
        settings.setOutputSize(new Resolution2(config.getOutputWidth(), config.getOutputHeight()));
        settings.setMediaProjection(config.getMediaProjection());
        settings.setDensityDpi(config.getDensityDpi());

        return settings;
    }

    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // A local copy is taken so the null check and the post use the same list.
            final List<EventListener> listeners = StreamController.this.listeners;
            if (listeners != null) {
                // Stats are read and delivered by a separate posted runnable, not inside the
                // polling step.
                handler.post(new StreamStatsNotifier(StreamController.this, listeners));
            }

            /* reschedule only while streaming or stopping */
            handler.removeCallbacks(this);
            if (state == 4 || state == 5) {
                handler.postDelayed(this, pollIntervalMs);
            }
        }
    };

    public StreamEngineListener streamEngineListener = new StreamEngineListener() {
        @Override
        public void onConnectResult(final Exception e, String code) {
            // Success means both no exception and an empty code; a non-empty code alone counts as
            // a failure.
            if ((e == null) && TextUtils.isEmpty(code)) {
                state = 4;
                // Polling starts on the first successful connect and keeps going while streaming
                // or stopping.
                handler.post(pollRunnable);
                urlSource.trySetResult(liveId);

            } else {
                // A failed connect also completes any pending stop, since no stopped callback is
                // then needed.
                if (stopSource != null) {
                    stopSource.trySetResult(null);
                }

                if (interrupted) {
                    urlSource.trySetException(new StreamException.InterruptedException());

                } else {
                    Exception exception;
                    // With no code the exception is classified: a mapping id of Integer.MIN_VALUE
                    // gives InternalException and any other id gives NetworkException.
                    if (code == null) {
                        int errorId = HttpTaskError.getThrowableMappingId(null, e);
                        if (errorId == Integer.MIN_VALUE) {
                            exception = new StreamException.InternalException();
                        } else {
                            exception = new StreamException.NetworkException(e);
                        }

                    } else {
                        // Code 4004 becomes StreamOccupiedException and 4008
                        // EventExpiredException, which scheduleRetry treats as final; any other
                        // code becomes ServerException with the code text.
                        switch (Integer.parseInt(code)) {
                            case 4004:
                                exception = new StreamException.StreamOccupiedException();
                                break;
                            case 4008:
                                exception = new StreamException.EventExpiredException();
                                break;
                            default:
                                exception = new StreamException.ServerException(code);
                        }
                    }

                    urlSource.trySetException(exception);
                }
            }
        }

        @Override
        public void onStopped(final int code) {
            // Completes the stop task from resetStopSource, letting stopStreaming and release go
            // on.
            if (stopSource != null) {
                stopSource.trySetResult(null);
            }
        }

        @Override
        public void onError(final Exception e) {
            // Only errors while streaming are handled; errors while connecting arrive through
            // onConnectResult.
            if (state != 4) {
                return;
            }

            interrupted = true;
            state = 5;
            // A non-forced stop: if a stop is already pending the task fails and the success
            // listener below never runs, so listeners are not notified twice.
            Task<Void> task = resetStopSource(false);
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    state = 2;

                    // liveId is cleared before listeners are notified, and the old value is passed
                    // to them with a NetworkException wrapping the engine error.
                    String liveId = StreamController.this.liveId;
                    StreamController.this.liveId = null;
                    if (listeners != null) {
                        final StreamException.NetworkException exception = new StreamException.NetworkException(e);
                        handler.post(new ErrorNotifyRunnable(StreamController.this, listeners, exception, liveId));
                    }
                }
            });
        }
    };

    public TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Hands a newly available surface to the engine, so a preview attached before the
            // surface existed starts drawing.
            if (streamEngine != null) {
                streamEngine.setPreviewSurface(surface, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false while an engine exists tells TextureView not to release the
            // SurfaceTexture itself, because the engine's preview release handles it; with no
            // engine the view releases it.
            if (streamEngine != null) {
                streamEngine.releasePreview(true);
                return false;
            }

            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (streamEngine != null) {
                streamEngine.setPreviewSize(width, height);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    public boolean isAudioReady() {
        // True unless, while prepared or later with an engine, an audio source exists and is not
        // enabled; with no audio source audio counts as ready.
        return state == 0 || state == 1 || streamEngine == null ||
                audioSource == null || audioSource.enabled;
    }

    public final int computeCameraRotation(Context context, Camera.CameraInfo info) {

        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The display rotation constant is turned into degrees; any unknown value counts as 0.
        int d = windowManager.getDefaultDisplay().getRotation(), videoRotation;
        switch (d) {
            case Surface.ROTATION_90:
                d = 90;
                break;
            case Surface.ROTATION_180:
                d = 180;
                break;
            case Surface.ROTATION_270:
                d = 270;
                break;
            case Surface.ROTATION_0:
            default:
                d = 0;
                break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so the sum is subtracted from 360; orientation 270
            // with a display at 90 gives (360 - 0) % 360 = 0, flag 16.
            videoRotation = (360 - (info.orientation + d) % 360) % 360;
        } else {
            // For the back camera, orientation 90 with display 0 gives 90, flag 32, and with
            // display 270 gives (90 - 270 + 360) % 360 = 180, flag 64.
            videoRotation = (info.orientation - d + 360) % 360;
        }

        // rotation flags used by the stream settings
        switch (videoRotation) {
            case 90:
                videoRotation = 32;
                break;
            case 180:
                videoRotation = 64;
                break;
            case 270:
                videoRotation = 128;
                break;
            case 0:
            default:
                videoRotation = 16;
                break;
        }

        return videoRotation;
    }

    public final StreamEndPoint.ErrorResponse2 parseErrorBody(ResponseBody responseBody) {
        final StreamEndPoint.ErrorResponse2 errorResponse;
        final Moshi moshi = new Moshi.Builder().build();

        JsonAdapter<StreamEndPoint.ErrorResponse2> jsonAdapter = moshi.adapter(StreamEndPoint.ErrorResponse2.class);
        try {
            // Parses a copy of the bytes already buffered in the body's source, so reading here
            // does not use up that buffer.
            errorResponse = jsonAdapter.fromJson(responseBody.source().buffer().clone());
        } catch (IOException | JsonDataException e) {
            e.printStackTrace();
            // On bad JSON an empty ErrorResponse2 is returned, so callers get an object with no
            // live id.
            return new StreamEndPoint.ErrorResponse2();
        }

        return errorResponse;
    }

    public final void attachPreview(StreamSettings streamSettings, TextureView preview, TaskCompletionSource<CameraController> tcs) {
        try {
            streamEngine.setSettings(streamSettings);
            streamEngine.setListener(streamEngineListener);

            // Registering surfaceListener lets later surface changes reach the engine.
            preview.setSurfaceTextureListener(surfaceListener);
            // If the surface already exists with a size, it is passed now, because the available
            // callback will not fire again for it.
            if ((preview.getSurfaceTexture() != null) && (preview.getWidth() > 0) && (preview.getHeight() > 0)) {
                streamEngine.setPreviewSurface(preview.getSurfaceTexture(), preview.getWidth(), preview.getHeight());
            }

            // State becomes prepared before tcs is completed, so listeners on the prepare task see
            // prepared.
            state = 2;
            // The returned CameraController wraps a StreamStateAdapter bound to this controller
            // and its engine.
            tcs.setResult(new CameraController(new StreamStateAdapter(this, streamEngine)));
        } catch (Exception e) {
            // Any engine error sends the controller back to idle and fails the prepare.
            state = 0;
            tcs.setException(e);
        }
    }

    /**
     * Either fails source or starts one more connect attempt; connect calls it first with no error
     * and immediately set.
     */
    public final void scheduleRetry(final TaskCompletionSource<String> source, final Exception e, boolean immediately) {
        if (!retryController.canRetry()) {
            // When no retry is left, the engine is stopped first and only then is source failed
            // with the last error, through SetExceptionOnComplete.
            resetStopSource(false).addOnCompleteListener(new SetExceptionOnComplete(this, source, e));

        } else {
            // A fresh urlSource per attempt lets each connect result settle its own attempt
            // without touching older ones.
            urlSource = new TaskCompletionSource<>();
            urlSource.getTask().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String urlSet) {
                    source.setResult(urlSet);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // InterruptedException and EventExpiredException end the sequence; any other
                    // failure recurses to try again while the retry controller allows it.
                    boolean shouldRetry = !(e instanceof StreamException.InterruptedException)
                            && !(e instanceof StreamException.EventExpiredException);
                    if (shouldRetry) {
                        scheduleRetry(source, e, false);
                    } else {
                        resetStopSource(false).addOnCompleteListener(new SetExceptionOnComplete(StreamController.this, source, e));
                    }
                }
            });

            // The first attempt from connect runs at once; later attempts use retry(), which
            // applies the backoff set in the constructor.
            if (immediately) {
                retryController.retryImmediately();
            } else {
                retryController.retry();
            }
        }
    }

    public final Task<String> connect(String rtmpUrl) {
        final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        // The URL is set on the engine before any attempt, so StreamRetry attempts use it.
        streamEngine.setUrl(rtmpUrl);

        // interrupted is cleared so a stop from an earlier session does not end this connect.
        interrupted = false;
        retryController.stop();
        // The first call carries no error; tcs is settled only through the urlSource chain that
        // scheduleRetry builds.
        scheduleRetry(tcs, null, true);

        return tcs.getTask();
    }

    public final Task<Void> resetStopSource(boolean force) {
        // A stop still pending blocks a non-forced reset; a forced reset fails it with
        // InterruptedException before replacing it.
        if ((stopSource != null) && (!stopSource.getTask().isComplete())) {
            if (!force) {
                return Tasks.forException(new IllegalStateException());
            }
            stopSource.trySetException(new StreamException.InterruptedException());
        }

        stopSource = new TaskCompletionSource<>();
        // If the engine's stopStreaming returns false the new task completes at once; otherwise it
        // waits for onStopped or a failed connect result.
        if ((streamEngine != null) && !streamEngine.stopStreaming()) {
            stopSource.setResult(null);
        }

        return stopSource.getTask();
    }

    public Task<String> startWithLive(StreamEndPoint.LiveResponse liveResponse) {
        // The ingest URL joins the server URL and stream key with a slash, for example server "S"
        // and key "K" give "S/K".
        String rtmpUrl = String.format("%s/%s", liveResponse.stream_server_url, liveResponse.stream_key);
        // liveId is stored before connecting, so a successful connect result returns it.
        liveId = liveResponse.id;
        return connect(rtmpUrl);
    }

    /**
     * End specified live event (put the status turn to ended).
     *
     * @param liveId the id of live event
     * @return a {@link Task} object that could be used to check the execution status
     */
    public Task<Void> endLive(String liveId) {
        // Unlike the streaming methods, ending a live event does not check state; only guests and
        // empty ids are rejected.
        if (identity.isGuest()) {
            return Tasks.forException(new StreamException.UnauthorizedException());
        }

        if (TextUtils.isEmpty(liveId)) {
            Exception e = new IllegalArgumentException("Live event id shouldn't be empty");
            return Tasks.forException(new StreamException.RequestRejectedException(e));
        }

        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Call<StreamEndPoint.LiveResponse> call = endPoint.updateLive(liveId, new StreamEndPoint.LiveUpdateBody(LiveEventStatus.ended));
        call.enqueue(new CallManager.Callback<StreamEndPoint.LiveResponse>(null, call, null) {
            @Override
            public void onFailure(Call<StreamEndPoint.LiveResponse> call, Throwable t) {
                // The base callback runs first in both methods, before this source is settled.
                super.onFailure(call, t);
                // Mapping id 6 becomes InterruptedException and 7 counts as success; every other
                // failure becomes NetworkException.
                switch (HttpTaskError.getThrowableMappingId(call, t)) {
                    case 6:
                        source.setException(new StreamException.InterruptedException());
                        break;

                    case 7:
                        source.setResult(null);
                        break;

                    default:
                        source.setException(new StreamException.NetworkException(t));
                        break;
                }
            }

            @Override
            public void onResponse(Call<StreamEndPoint.LiveResponse> call, Response<StreamEndPoint.LiveResponse> response) {
                super.onResponse(call, response);
                // A successful response ends the task with no value; other statuses go through
                // toException.
                if (response.isSuccessful()) {
                    source.setResult(null);
                } else {
                    source.setException(toException(StreamController.this, response));
                }
            }
        });

        return source.getTask();
    }
}
