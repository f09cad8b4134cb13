/*
 * Starts playback once a task that yields the saved viewing position completes. The CMS video is
 * turned into a MediaInfo2. When a video id was given, its metadata is rebuilt with the CMS id as
 * media id and the ad tag is picked from the session's playlist ad settings. A positive position
 * becomes a seek option and any text tracks are attached. Then the tracker, the session metadata
 * and prepareMedia are called in that order.
 */
package app.media.live;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.privobex.android.sdk.media.Utils;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;
import io.privobex.android.sdk.media.info.MediaInfo2;

/**
 * Initiate the playback after gathering the viewing history position.
 **/
public class PlayVideoOnComplete implements OnCompleteListener<Long> {

    public final LivePlaybackCallback player;
    public final CmsServiceEndPoint.Video2 videoInfo;
    public final String videoId;
    public final Bundle extras;

    public PlayVideoOnComplete(LivePlaybackCallback player, CmsServiceEndPoint.Video2 videoInfo, String videoId, Bundle extras) {
        this.player = player;
        this.videoInfo = videoInfo;
        this.videoId = videoId;
        this.extras = extras;
    }

    @Override
    public void onComplete(@NonNull Task<Long> task) {
        String id = videoInfo.id;
        Bundle playOptions = extras;
        // getResult() throws when the task failed. A result of -1, which SeekPositionCallback
        // reports when it has no history, only skips the seek below.
        long position = task.getResult().longValue();
        MediaInfo2 mediaItem = Utils.videoInfoMediaMetadataHelper(videoInfo);
        MediaMetadataCompat metadata = mediaItem.getMetadata();
        Bundle metadataExtras = mediaItem.getExtras();
        // The item is rebuilt only when videoId is non-empty. The rebuild works on copies of the
        // metadata and extras, so the objects returned by the helper are left unchanged.
        if (!TextUtils.isEmpty(videoId)) {
            MediaMetadataCompat itemMetadata = new MediaMetadataCompat.Builder(metadata)
                    .putString("android.media.metadata.MEDIA_ID", id).build();
            Bundle itemExtras = new Bundle(metadataExtras);
            Bundle sessionExtras = player.getServiceExtras();
            String adOnce = sessionExtras.getString("KEY_PLAYLIST_AD_ONCE");
            String adEvery = sessionExtras.getString("KEY_PLAYLIST_AD_EVERY");
            // An ad for every item wins; otherwise the one-time ad is shown only once.
            if (!TextUtils.isEmpty(adEvery)) {
                itemExtras.putString("AD_TAG", adEvery);
            } else if (!TextUtils.isEmpty(adOnce) && !player.playlistPending) {
                itemExtras.putString("AD_TAG", adOnce);
                // Once playlistPending is set, the next item with no every-item tag falls to the
                // else branch, which strips any AD_TAG copied from the helper's extras.
                player.playlistPending = true;
            } else {
                itemExtras.remove("AD_TAG");
            }
            mediaItem = new MediaInfo2(itemMetadata, itemExtras);
        }
        // Zero and -1 add no seek. A stored position of 90000 ms is written as
        // PLAY_OPTION_SEEK_TIME unless the caller already set one. playOptions is the same Bundle
        // as extras, so this writes into the caller's bundle.
        if (position > 0L) {
            if (playOptions == null) {
                playOptions = new Bundle();
            }
            if (!playOptions.containsKey("PLAY_OPTION_SEEK_TIME")) {
                playOptions.putLong("PLAY_OPTION_SEEK_TIME", position);
            }
        }
        // The tracker and the session metadata are updated before playback is requested.
        player.playbackTracker.setMedia(mediaItem);
        player.applyMediaMetadata(mediaItem);
        CmsServiceEndPoint.h[] textTracks = videoInfo.text_tracks;
        // The array is attached only when it has at least one entry. With a null or empty array
        // and no position, prepareMedia may receive a null playOptions.
        if (textTracks != null && textTracks.length >= 1) {
            if (playOptions == null) {
                playOptions = new Bundle();
            }
            playOptions.putParcelableArray("EXTRA_TEXT_TRACKS_INFO", videoInfo.text_tracks);
        }
        player.prepareMedia(mediaItem, playOptions, player.isAudioDisabled());
    }
}
