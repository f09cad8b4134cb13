/*
 * Handles the result of a live broadcast detail request. On success it prefixes the broadcast id
 * with "live:", converts the broadcast to MediaInfo2, and feeds it to the session's tracker and
 * metadata. It then subscribes four observers on session.liveEventListener, each posting its value
 * to session.handler2 as a message with what 2 to 5. Finally it starts the listener, guarded by
 * the listener's state. HTTP error bodies, call failures and listener start failures all go to the
 * session's error reporting, and both outcomes clear session.liveDetailCall first.
 */
package app.media.live;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import io.privobex.android.sdk.base.internal.LifecycleOwnerImpl;
import io.privobex.android.sdk.media.LiveEventListener;
import io.privobex.android.sdk.media.MediaException;
import io.privobex.android.sdk.media.Utils;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;
import io.privobex.android.sdk.media.info.MediaInfo2;

import java.io.IOException;

public class CmsLiveCallback implements retrofit2.Callback<CmsServiceEndPoint.Broadcast> {
	public final Bundle extras;
	public final LivePlaybackCallback session;

	public CmsLiveCallback(LivePlaybackCallback session, Bundle extras) {
		this.session = session;
		this.extras = extras;
	}

	@Override
	public void onResponse(retrofit2.Call<CmsServiceEndPoint.Broadcast> call,
												 retrofit2.Response<CmsServiceEndPoint.Broadcast> response) {
		// Clearing the pending call first marks the request finished whichever branch follows.
		session.liveDetailCall = null;
		// A non-null error body is read as text for the report. If reading it fails, the
		// IOException's message is reported instead.
		if (response.errorBody() != null) {
			String message;
			try {
				message = response.errorBody().string();
			} catch (IOException e) {
				message = Utils.message(e);
			}
			session.reportError(response.code(), message);
			return;
		}

		CmsServiceEndPoint.Broadcast broadcast = response.body();
		// For example, id "123" becomes "live:123".
		broadcast.id = new StringBuilder(
				"live:").append(broadcast.id).toString();
		MediaInfo2 mediaInfo = Utils.toMediaInfo(broadcast);
		
		// getBoolean yields false when LOW_LATENCY is absent from the request extras.
		mediaInfo.getExtras().putBoolean(
				"LOW_LATENCY", extras.getBoolean("LOW_LATENCY"));
		session.playbackTracker.setMedia(mediaInfo);

		session.applyMediaMetadata(mediaInfo);

		// The new owner starts in CREATED, so the LiveData observers registered below stay
		// inactive until markState(STARTED) runs after all four are attached.
		session.lifecycleOwner = new LifecycleOwnerImpl(Lifecycle.State.CREATED);

		session.liveEventListener.getBroadcastStateV2()
				.observe(session.lifecycleOwner, new Observer<Integer>() {
					@Override
					public void onChanged(@Nullable Integer broadcastState) {
						// Null and 0 states are ignored. Any other state is posted as what 2, with
						// the media info under key "live:" and the request extras attached under
						// KEY_LIVE_EXTRA.
						if (broadcastState != null && !broadcastState.equals(0)) {
							if (extras != null) {
								mediaInfo.getExtras().putBundle("KEY_LIVE_EXTRA", extras);
							}
							Message message = Message.obtain(session.handler2);
							message.what = 2;
							message.obj = broadcastState;
							Bundle data = new Bundle();
							data.putParcelable("live:", mediaInfo);
							message.setData(data);
							session.handler2.sendMessage(message);
						}
					}
				});
		// Start time, CCU and hit count are posted unfiltered, null included, as what 3, 4 and 5.
		session.liveEventListener.getBroadcastStartTimeInMS()
				.observe(session.lifecycleOwner, new Observer<Long>() {
					@Override
					public void onChanged(@Nullable Long broadcastStartTimeInMS) {
						Message message = Message.obtain(session.handler2);
						message.what = 3;
						message.obj = broadcastStartTimeInMS;
						session.handler2.sendMessage(message);
					}
				});
		session.liveEventListener.getCCU().observe(session.lifecycleOwner, new Observer<Integer>() {
			@Override
			public void onChanged(@Nullable Integer ccu) {
				Message message = Message.obtain(session.handler2);
				message.what = 4;
				message.obj = ccu;
				session.handler2.sendMessage(message);
			}
		});
		session.liveEventListener.getHitCount().observe(session.lifecycleOwner, new Observer<Integer>() {
			@Override
			public void onChanged(@Nullable Integer view) {
				Message message = Message.obtain(session.handler2);
				message.what = 5;
				message.obj = view;
				session.handler2.sendMessage(message);
			}
		});

		// Reaching STARTED makes the observers active, and LiveData then delivers any value
		// already set.
		session.lifecycleOwner.markState(Lifecycle.State.STARTED);

		// A listener that was already started is rejected until it is stopped
		LiveEventListener listener = session.liveEventListener;
		Task<Void> task = null;
		// Checking and setting the state under the listener's lock lets only one caller move it
		// from 0 to 1. startListening itself runs outside the lock.
		synchronized (listener.lock) {
			if (listener.state != 0) {
				task = Tasks.forException(new MediaException.RequestRejectedException("Please call stop method before calling start method."));
			} else {
				listener.state = 1;
			}
		}
		if (task == null) {
			task = listener.startListening(broadcast);
		}
		// A cancellation only logs a warning. Every other failure, including the rejection built
		// above, goes to onLiveError.
		task.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				if (e instanceof MediaException.CancelledException) {
					Log.w(LivePlaybackCallback.TAG, "LiveEventListener is cancelled.");
				} else {
					LivePlaybackCallback.onLiveError(session, e);
				}
			}
		});
	}

	@Override
	public void onFailure(retrofit2.Call<CmsServiceEndPoint.Broadcast> call, Throwable t) {
		// Reached on network or conversion failure; the pending call is cleared just as on a
		// response.
		session.liveDetailCall = null;
		LivePlaybackCallback.onApiFailure(session, call, t);
	}
}
