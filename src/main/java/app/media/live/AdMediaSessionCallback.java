/*
 * Routes media session transport calls while an ad is playing. Requests for content are handed to
 * the callback registered under "ACTION_PLAY_CONTENT": prepare or play by media id, skip to a
 * queue item, stop, and play from a uri without an ad tag. In each case that callback is set on
 * the session and then the call is forwarded to it. Seek, skip, fast forward and rewind do
 * nothing, and the ad's video size is published through the service extras.
 */
package app.media.live;

import android.net.Uri;
import android.os.Bundle;

import androidx.collection.SimpleArrayMap;

import io.privobex.android.sdk.media.PrivobexMediaService;

import java.io.Serializable;

public final class AdMediaSessionCallback extends MediaPlaybackCallback {
	public AdMediaSessionCallback(PrivobexMediaService service) {
		super(service);
		stateBuilder.setActiveQueueItemId(-2L);
	}

	@Override
	public void onPrepareFromMediaId(String mediaId, Bundle extras) {
		// Setting the content callback on the session before forwarding means later transport
		// calls go straight to it. The lookup assumes a callback is registered under this key.
		MediaPlaybackCallback callback = mediaService.callbacks.get("ACTION_PLAY_CONTENT");
		mediaService.mediaSession.setCallback(callback);
		callback.onPrepareFromMediaId(mediaId, extras);
	}

	@Override
	public void onPlayFromMediaId(String mediaId, Bundle extras) {
		MediaPlaybackCallback callback = mediaService.callbacks.get("ACTION_PLAY_CONTENT");
		mediaService.mediaSession.setCallback(callback);
		callback.onPlayFromMediaId(mediaId, extras);
	}

	@Override
	public void onPlaybackPrepared(Bundle extras) {
		// Ad playback starts here only when extras carry AD_TAG, whose string is parsed as the ad
		// uri. Without it nothing happens.
		if (extras != null && extras.containsKey("AD_TAG")) {
			this.onPlayFromUri(Uri.parse(extras.getString("AD_TAG")), extras);
		}
	}

	@Override
	public void onPlayFromUri(Uri uri, Bundle extras) {
		// Only extras with AD_TAG play as an ad through the base class. Any other uri is treated
		// as content and passed on with null extras.
		if (extras != null && extras.containsKey("AD_TAG")) {
			super.onPlayFromUri(uri, extras);
		} else {
			MediaPlaybackCallback callback = mediaService.callbacks.get("ACTION_PLAY_CONTENT");
			mediaService.mediaSession.setCallback(callback);
			callback.onPlayFromUri(uri, null);
		}
	}

	@Override
	public void onSkipToQueueItem(long id) {
		MediaPlaybackCallback callback = mediaService.callbacks.get("ACTION_PLAY_CONTENT");
		mediaService.mediaSession.setCallback(callback);
		callback.onSkipToQueueItem(id);
	}

	/**
	 * These empty overrides make seek, skip, fast forward and rewind no-ops while this callback is
	 * set on the session.
	 */
	@Override
	public void onSeekTo(long pos) {}

	@Override
	public void onSkipToNext() {}

	@Override
	public void onSkipToPrevious() {}

	@Override
	public void onFastForward() {}

	@Override
	public void onRewind() {}

	@Override
	public void onStop() {
		MediaPlaybackCallback callback = mediaService.callbacks.get("ACTION_PLAY_CONTENT");
		mediaService.mediaSession.setCallback(callback);
		callback.onStop();
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		// Only width and height reach the service extras; rotation and pixel ratio are dropped.
		SimpleArrayMap<String, Serializable> extras = new SimpleArrayMap<>();
		extras.put("KEY_AD_VIDEO_HEIGHT", height);
		extras.put("KEY_AD_VIDEO_WIDTH", width);
		mediaService.updateExtras(extras);
	}
}
