/*
 * Media session that registers its token with the MediaBrowserServiceCompat passed as context, and
 * starts active with empty extras and empty metadata. It remembers the current callback, so a
 * playback state pushed by a callback that has since been replaced through setCallback is dropped.
 */
package app.media.live;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

public class PlaybackSession extends MediaSessionCompat {
	public MediaSessionCompat.Callback callback;

	public PlaybackSession(Context context,
												 String tag,
												 ComponentName mbComponent,
												 PendingIntent mbIntent) {
		super(context, tag, mbComponent, mbIntent);
		((MediaBrowserServiceCompat) context).setSessionToken(getSessionToken());

		setExtras(new Bundle());
		setFlags(FLAG_HANDLES_MEDIA_BUTTONS | FLAG_HANDLES_TRANSPORT_CONTROLS);
		setActive(true);

		setMetadata(new MediaMetadataCompat.Builder().build());
	}

	@Override
	public void setCallback(MediaSessionCompat.Callback callback, Handler handler) {
		this.callback = callback;
		// The handler argument is ignored; null is always passed to the base class.
		super.setCallback(callback, null);
	}

	public void setPlaybackStateIfCurrent(MediaSessionCompat.Callback callback, PlaybackStateCompat state) {
		// This is a reference comparison: only the callback most recently passed to setCallback
		// may publish playback state.
		if (this.callback != callback) {
			return;
		}
		super.setPlaybackState(state);
	}
}
