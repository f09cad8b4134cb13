/*
 * Sends playback analytics events to a collection endpoint. setMedia must run first. It builds a
 * Retrofit endpoint from the KEY_C_URL extra and reads ids and mode from that URL's query. It also
 * parses the live start time, creates a new 16-character session id, and sends "init". After that,
 * "view" events report a range of seconds from reportedPosition to the current position. They go
 * out every 30 seconds through progressTicker once scheduleTick is called, or on demand through
 * reportProgress and updateReportedPosition. Every request is enqueued with a callback that
 * ignores the result.
 */
package app.media.live;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.franmontiel.persistentcookiejar.PersistentTrayCookieJar;
import com.google.android.exoplayer2.ExoPlayer;
import com.jalderio.android.httptask.jaldeRioHttpUtils;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.media.Utils;
import io.privobex.android.sdk.media.api.RevealerEndPoint;
import io.privobex.android.sdk.media.info.MediaInfo2;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class RevealerEventReporter {
	public static final String TAG = "r";
	/**
	 * Keeps up to eight decimals and drops trailing zeros, for example 12.3456789012 becomes
	 * "12.3456789".
	 */
	public static final DecimalFormat COORD_FORMAT = new DecimalFormat("#.########");

	public RevealerEndPoint endPoint;
	public ExoPlayer player;
	public String videoId, account, playlist, sessionId, mode, userId,
			channel, displayTitle, mediaUri;
	public Integer reportedPosition, showBar;
	public Long liveStartTime;
	public Location location;
	/**
	 * A Handler built this way uses the looper of the constructing thread, so ticks run on that
	 * thread.
	 */
	public Handler handler = new Handler();
	public boolean ready = false, autoPlay = false, pending = false;

	public final Callback<ResponseBody> noopCallback = new Callback<ResponseBody>() {
		@Override
		public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) { }

		@Override
		public void onFailure(Call<ResponseBody> call, Throwable t) { }
	};

	/**
	 * When at least one second has passed, it sends a view range and stores newPos+1 so the next
	 * range starts after the last reported second. For example, with reportedPosition 10 and
	 * position 40 it sends view(10, 40) and stores 41. It reschedules itself every time, so
	 * ticking continues until removeCallbacks.
	 */
	public Runnable progressTicker = new Runnable() {
		@Override
		public void run() {
			int oldPos = reportedPosition != null ? reportedPosition : 0;
			int newPos = currentPosition();
			if (newPos - oldPos >= 1) {
				sendEvent("view", oldPos, newPos);
				reportedPosition = newPos+1;
			}
			scheduleTick();
		}
	};

	public void setMedia(MediaInfo2 mediaInfo) {
		// Clearing pending makes updateReportedPosition a no-op until pending is set true again.
		pending = false;

		MediaMetadataCompat media = mediaInfo.getMetadata();
		Bundle extras = mediaInfo.getExtras();

		String cUrl = extras.getString("KEY_C_URL");
		// A missing or unparsable KEY_C_URL leaves endPoint and the query fields at their previous
		// values, since they are not reset here.
		HttpUrl parsed = TextUtils.isEmpty(cUrl) ? null : HttpUrl.parse(cUrl);
		if (parsed != null) {
			String baseUrl = Utils.getBaseUrl(parsed);
			OkHttpClient httpClient = jaldeRioHttpUtils.getOkHttpClient()
					.newBuilder()
					.cookieJar(new PersistentTrayCookieJar(Credential.getContext()))
					.build();
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(baseUrl)
					.callFactory(httpClient)
					.addConverterFactory(MoshiConverterFactory.create())
					.build();
			endPoint = retrofit.create(RevealerEndPoint.class);

			videoId = parsed.queryParameter("video");
			account = parsed.queryParameter("account");
			playlist = parsed.queryParameter("plist");
			mode = parsed.queryParameter("mode");
			userId = parsed.queryParameter("uid");
			channel = parsed.queryParameter("c");
			// Only the exact value "1" gives 1; anything else, including absence, gives 0.
			showBar = "1".equals(parsed.queryParameter("bar")) ? 1 : 0;
		}

		displayTitle = media.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
		liveStartTime = null;
		// The mode comes from the KEY_C_URL query, so live detection depends on it. A missing
		// broadcast_started_at makes parse throw NullPointerException, and a bad one throws
		// ParseException; either way liveStartTime stays null.
		if (isLive()) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				Date date = format.parse(extras.getString("broadcast_started_at"));
				liveStartTime = date.getTime();
			} catch (ParseException | NullPointerException ignored) { }
		}

		String mediaUri = media.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
		HttpUrl base = TextUtils.isEmpty(mediaUri) ? null : HttpUrl.parse(mediaUri);
		// Only the base part of the media URI is reported. It is null when the URI is empty or
		// unparsable.
		this.mediaUri = base == null ? null : Utils.getBaseUrl(base);

		sessionId = Utils.randomStr(16);

		sendEvent("init", null, null);
	}

	public final void scheduleTick() {
		handler.postDelayed(progressTicker, 30*1000);
	}

	/**
	 * This cancels the pending tick without rescheduling it and leaves reportedPosition unchanged
	 * for the caller to update. It returns whether a view event was sent.
	 */
	public final boolean reportProgress() {
		handler.removeCallbacks(progressTicker);

		int oldPos = reportedPosition != null ? reportedPosition : 0;
		int newPos = currentPosition();
		if (newPos - oldPos >= 1) {
			sendEvent("view", oldPos, newPos);
			return true;
		} else {
			return false;
		}
	}

	public void updateReportedPosition() {
		if (!pending) return;

		boolean reported = reportProgress();
		// For live, the start resets to null, so the next range starts at 0. Otherwise it moves
		// one past the current second, but only if an event was actually sent.
		if (isLive()) reportedPosition = null;
		else if (reported) reportedPosition = currentPosition()+1;

		pending = false;
	}

	public final void sendEvent(String eventName, @Nullable Integer oldPos, @Nullable Integer newPos) {
		if (videoId == null || endPoint == null) {
			Log.e(TAG, new StringBuilder(
					"sendEvent failed, mMediaId: ").append(videoId).append(
					" and mRevealerEndPoint: ").append(endPoint).toString());
			return;
		}

		long timestamp = System.currentTimeMillis();
		// The autoplay flag is sent only with "start" events and is null for every other event.
		Integer autoplay = eventName.equals("start") ? (autoPlay ? 1 : 0) : null;

		Double latitude = null;
		Double longitude = null;
		// Formatting and parsing again rounds to eight decimals. If the formatted text does not
		// parse as a Double, both coordinates are omitted.
		if (location != null) {
			try {
				latitude = Double.valueOf(COORD_FORMAT.format(location.getLatitude()));
				longitude = Double.valueOf(COORD_FORMAT.format(location.getLongitude()));
			} catch (NumberFormatException e) {
				Log.w(TAG, "Fail to parse latitude/longitude, exception: " + e);
				latitude = null;
				longitude = null;
			}
		}

		// enqueue sends asynchronously, and noopCallback discards both responses and failures, so
		// events are never retried.
		endPoint.dataCollect(account, videoId, playlist, userId, eventName, oldPos, newPos,
				autoplay, timestamp, sessionId, mode, displayTitle, null, null, liveStartTime,
				channel, showBar, mediaUri, latitude, longitude)
				.enqueue(noopCallback);
	}

	public final boolean isLive() {
		return mode != null && mode.equals("live");
	}

	public final int currentPosition() {
		if (player != null) {
			// Live positions are wall-clock epoch time rather than the player position, so live
			// ranges are in epoch seconds. toSeconds truncates, for example 1999 ms gives 1.
			long position = isLive() ? System.currentTimeMillis() : player.getCurrentPosition();
			return toSeconds(position);
		} else {
			return 0;
		}
	}

	public final int toSeconds(long milliseconds) {
		return (int)(milliseconds / 1000);
	}
}
