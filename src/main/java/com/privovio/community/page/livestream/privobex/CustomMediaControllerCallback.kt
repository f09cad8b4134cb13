/*
 * Mirrors a media session's state onto the host screen through the host's ActionCallback. Extras
 * changes set the audio switch, and metadata, playback states and session errors are written to
 * the log. A playback state without an error message can also trigger one automatic play() call
 * while isNeedAutoRestart is true. The host supplies the switch and controller on demand, and
 * tells apart a restart that is still pending from one already used through setIsRestart.
 */
package com.privovio.community.page.livestream.privobex

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import android.widget.Switch

class CustomMediaControllerCallback(
    var isNeedAutoRestart: Boolean,
    private val actionCallback: ActionCallback
) :
    MediaControllerCompat.Callback() {
    /**
     * Each getter may return null, and the callback then skips that step without failing.
     */
    interface ActionCallback {
        fun getAudioSwitch(): Switch?
        fun getMediaControllerCompat(): MediaControllerCompat?
        fun setIsRestart(isRestart: Boolean)
    }

    companion object {}

    override fun onExtrasChanged(extras: Bundle) {
        actionCallback.getAudioSwitch()?.let {
            // A missing "DISABLE_AUDIO" key reads as false, so the switch defaults to checked;
            // only an explicit true unchecks it.
            val isDefaultSwitchOn = extras.getBoolean("DISABLE_AUDIO", false).not()
            it.isChecked = isDefaultSwitchOn
        }
    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat) {
        Log.d(
            "JaldeRio_MediaCB",
            "ID: ${metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)}, Title: ${metadata.getString(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE
            )}, Description: ${metadata.getString(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION
            )}, Thumbnail: ${metadata.getString(
                MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI
            )}, Created at: ${metadata.getString(
                MediaMetadataCompat.METADATA_KEY_DATE
            )}, Duration: ${metadata.getLong(
                MediaMetadataCompat.METADATA_KEY_DURATION
            )}"
        )
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        // TextUtils.isEmpty treats a null and an empty message alike, so both count as a healthy
        // state.
        if (TextUtils.isEmpty(state.errorMessage)) {
            Log.d("JaldeRio_MediaCB", state.toString())

            if (isNeedAutoRestart) {
                // The flag is cleared before play() is issued, so the state changes play() causes
                // cannot trigger it again. For example, with the flag true and a PAUSED state,
                // play() runs once and the next PAUSED does nothing.
                isNeedAutoRestart = false
                actionCallback.setIsRestart(isNeedAutoRestart)

                // Any other state, such as PLAYING, still uses up the flag without calling play().
                when (state.state) {
                    PlaybackStateCompat.STATE_BUFFERING -> {
                        // playback is in buffering, ensure client would perform play to recover the stopped status
                        actionCallback.getMediaControllerCompat()?.transportControls?.play()
                    }
                    PlaybackStateCompat.STATE_PAUSED -> {
                        // playback is paused, ensure client would perform play to recover the paused status
                        actionCallback.getMediaControllerCompat()?.transportControls?.play()
                    }
                }
            }
        } else {
            // A missing error key logs an empty string, while null extras log the word "null".
            Log.e(
                "JaldeRio_MediaCB",
                "${state.toString()} ${state.extras?.getString("EVENT_PLAYER_ERROR_MESSAGE", "")}"
            )
        }
    }

    override fun onSessionEvent(event: String, extras: Bundle?) {
        when (event) {
            "EVENT_MEDIA_BROWSER_SERVICE_ERROR" -> {
                // The event name serves as the log tag, and absent extras or keys appear as "null"
                // in the message.
                Log.e(
                    event,
                    "${extras?.getString("KEY_MEDIA_BROWSER_ERROR_REASON")}: ${extras?.getString(
                        "KEY_MEDIA_BROWSER_ERROR_MESSAGE"
                    )}"
                )
            }
        }
    }
}
