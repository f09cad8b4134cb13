package io.privobex.android.sdk.media;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.jalderio.android.httptask.CallManager;

import app.media.live.CmsResponseCallback;
import app.media.live.ConnectionStatusListener;
import app.media.live.JoinedListener;
import app.media.live.SocketErrorListener;
import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.internal.Utils;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;

import java.net.URISyntaxException;

import okhttp3.HttpUrl;
import retrofit2.Call;

/**
 * Follows a live broadcast's status over the live event socket (socket.io): once the CMS confirms
 * the broadcast, it connects with the broadcast id, joins, and turns the socket's events into the
 * LiveData below. Reconnects are socket.io's own; after five failed attempts a connection error
 * fails the start or, once joined, goes to the error listener.
 */
public class LiveEventListener {
    public static final String SOCKET_HOST = "https://live-event.privobex.net";

    /**
     * Hears the errors of a joined socket.
     */
    public interface EventListener {
        void onError(Exception e);
    }

    public final Object lock = new Object();
    /** 0 stopped, 1 starting, 2 joined. */
    public int state;

    public final CmsServiceEndPoint cmsService;
    public final CallManager callManager = new CallManager();
    public final LiveStatusListener statusListener = new LiveStatusListener();
    /** The error listener. */
    public EventListener c;
    /** Where errors are told. */
    public final Handler e = new Handler(Looper.getMainLooper());
    /** Whether the network is unstable: five reconnect attempts or more. */
    public boolean h;
    /** The start that is waiting for the join. */
    public TaskCompletionSource<Void> i;
    public Socket socket;

    public LiveEventListener(CmsServiceEndPoint cmsService, EventListener listener) {
        this.cmsService = cmsService;
        this.c = listener;
    }

    public LiveData<Integer> getBroadcastStateV2() {
        return statusListener.liveState;
    }

    public LiveData<Long> getBroadcastStartTimeInMS() {
        return statusListener.broadcastStartTime;
    }

    public LiveData<Integer> getCCU() {
        return statusListener.concurrentViewers;
    }

    public LiveData<Integer> getHitCount() {
        return statusListener.hitCount;
    }

    /**
     * Starts following the broadcast; the caller has set state to 1. The task succeeds once the
     * socket has joined.
     */
    public Task<Void> startListening(CmsServiceEndPoint.Broadcast broadcast) {
        final TaskCompletionSource<Void> start = new TaskCompletionSource<>();
        synchronized (lock) {
            i = start;
            h = false;
        }
        TaskCompletionSource<CmsServiceEndPoint.Broadcast> detail = new TaskCompletionSource<>();
        // the player hands on the broadcast with its media id, "live:<id>" (CmsLiveCallback)
        Call<CmsServiceEndPoint.Broadcast> call = cmsService.getLiveVideoDetailInPlayback(broadcast.id.replaceFirst("^live:", ""));
        call.enqueue(new CmsResponseCallback(this, callManager, call, null, detail));
        detail.getTask().addOnSuccessListener(live -> connect(start, live))
                .addOnFailureListener(error -> fail(start, error));
        return start.getTask();
    }

    public void connect(TaskCompletionSource<Void> start, CmsServiceEndPoint.Broadcast live) {
        synchronized (lock) {
            if (i != start) {
                return;
            }
            try {
                HttpUrl url = HttpUrl.get(Utils.resolveBaseUrl(SOCKET_HOST));
                IO.Options options = new IO.Options();
                options.path = url.encodedPath() + "socket.io";
                options.query = "live_id=" + live.id + "&key=" + Credential.getKey();
                socket = IO.socket(url.newBuilder().encodedPath("/").build().toString(), options);
            } catch (URISyntaxException ex) {
                a();
                i = null;
                start.trySetException(new MediaException.SocketConnectionException(ex));
                return;
            }
            socket.on(Socket.EVENT_CONNECT, new JoinedListener(this, socket));
            socket.on(Socket.EVENT_CONNECT_ERROR, new SocketErrorListener(this, socket));
            socket.io().on(Manager.EVENT_RECONNECT_ATTEMPT, new ConnectionStatusListener(this));
            socket.onAnyIncoming(statusListener);
            socket.connect();
        }
    }

    public void fail(TaskCompletionSource<Void> start, Exception error) {
        synchronized (lock) {
            if (i == start) {
                a();
                i = null;
            }
        }
        start.trySetException(error);
    }

    /**
     * Closes the socket and goes back to stopped; the caller holds the lock.
     */
    public void a() {
        if (socket != null) {
            socket.off();
            socket.offAnyIncoming();
            socket.io().off();
            socket.disconnect();
            socket = null;
        }
        state = 0;
    }

    /**
     * Stops following: a pending start fails as cancelled, and the status starts over.
     */
    public void stop() {
        synchronized (lock) {
            callManager.cancelAllCalls();
            a();
            if (i != null) {
                i.trySetException(new MediaException.CancelledException());
                i = null;
            }
        }
        statusListener.reset();
    }
}
