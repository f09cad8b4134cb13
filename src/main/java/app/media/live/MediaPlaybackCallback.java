/*
 * Bridges a media session to one ExoPlayer instance at a time for the playback service, as an
 * abstract callback that subclasses refine through onPlaybackPrepared. A play request flows
 * through resolveContentType, createPlayer (which also stores the DRM manager), buildMediaSource
 * and player.prepare, and then prepareMedia wires listeners, the surface and audio focus. Player
 * events come back through onPlayerStateChanged and onPlayerError, which rebuild the shared
 * stateBuilder and publish it to the session. The class shares the service's callbacks map,
 * extras, active, enabled and lastState fields with the other registered callbacks, and custom
 * actions route work to whichever of them is named. createPlayer must run before buildMediaSource
 * because the source factories read the drmSessionManager field it sets.
 */
package app.media.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.ModifyHlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.jalderio.android.httptask.jaldeRioHttpUtils;

import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.media.PrivobexMediaService;
import io.privobex.android.sdk.media.Utils;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;
import io.privobex.android.sdk.media.info.MediaInfo2;
import io.privobex.android.sdk.media.b.RtmpExtractorsFactory;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class MediaPlaybackCallback extends MediaSessionCompat.Callback implements AudioManager.OnAudioFocusChangeListener, Player.EventListener, MediaSourceEventListener, VideoListener {

    /**
     * One builder is reused for every published state, so buffered position, actions, error and
     * extras carry over between publishes unless a later call overwrites them.
     */
    public PlaybackStateCompat.Builder stateBuilder;
    /**
     * Null until createPlayer runs and again after releasePlayer, which is why most methods check
     * it before use.
     */
    public SimpleExoPlayer player;
    public final AudioManager audioManager;
    public DataSource.Factory dataSourceFactory;
    /**
     * Holds the PlaybackStateCompat constant last chosen for this callback; onSeekTo republishes
     * it and onAudioFocusChange reads it to decide on resuming.
     */
    public int playbackState;
    public final PrivobexMediaService mediaService;
    /**
     * Holds the last surface requested through attachSurface, even when there is no player, so
     * prepareMedia can attach it once a player exists.
     */
    public Surface surface;
    /**
     * Only one FrameworkMediaDrm is kept; createDrmSessionManager releases the previous one before
     * making another, and releasePlayer releases it too.
     */
    public FrameworkMediaDrm drm;
    // The DRM manager of the player being built; the media source factories take it.
    public DrmSessionManager drmSessionManager;
    // 0: no focus, 1: no focus but may play ducked, 2: focused
    public int audioFocusState = 0;
    /**
     * Bound to the looper of the thread that builds the callback; the RTMP source delivers its
     * load events to this listener through it.
     */
    public Handler handler = new Handler();
    /**
     * Replaced on every createPlayer call; attachSurface, SET_FORMAT_INDEX and
     * COMMAND_GET_VIDEO_FORMATS read it, so they see the current player's selector.
     */
    public DefaultTrackSelector trackSelector;
    /**
     * Set when playback should start on the next focus grant, from prepareMedia or from a full
     * focus loss while playing; onAudioFocusChange clears it after resuming.
     */
    public boolean resumeOnFocus;


    /**
     * Publishes STATE_NONE at once; with no player yet getPlaybackSpeed gives 1.0, so the first
     * state is position 0 at speed 1. All data sources built later share dataSourceFactory.
     */
    public MediaPlaybackCallback(PrivobexMediaService mediaService) {

        this.mediaService = mediaService;
        this.audioManager = (AudioManager) mediaService.getSystemService(Context.AUDIO_SERVICE);
        playbackState = PlaybackStateCompat.STATE_NONE;
        stateBuilder = new PlaybackStateCompat.Builder()
                .setState(playbackState, 0, getPlaybackSpeed());
        mediaService.mediaSession.setPlaybackStateIfCurrent(this, stateBuilder.build());
        // DefaultDataSourceFactory sends http(s) through OkHttpDataSourceFactory and handles file,
        // asset and content URIs itself.
        dataSourceFactory = new DefaultDataSourceFactory(mediaService,
                new OkHttpDataSourceFactory(jaldeRioHttpUtils.getOkHttpClient(), Util.getUserAgent(mediaService, mediaService.getPackageName())));
    }

    /**
     * Returns null below API 18, where framework DRM is not used. Key request properties come as a
     * flat array of name/value pairs; for {"A","1","B"} the loop runs once, setting A=1, and the
     * unpaired B is ignored.
     */
    @Nullable
    public final DefaultDrmSessionManager createDrmSessionManager(
            UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession) throws UnsupportedDrmException {

        if (Util.SDK_INT < 18) {
            return null;
        }
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl,
                new OkHttpDataSourceFactory(jaldeRioHttpUtils.getOkHttpClient(), Util.getUserAgent(mediaService, mediaService.getPackageName())));

        if (keyRequestPropertiesArray != null) {
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
            }
        }

        // Releasing the old instance first keeps only one FrameworkMediaDrm alive, since the field
        // is about to be overwritten.
        if (drm != null) {
            drm.release();
            drm = null;
        }

        drm = FrameworkMediaDrm.newInstance(uuid);

        // The fourth argument is the optional extra key request parameters, passed as none.
        return new DefaultDrmSessionManager(uuid, drm, drmCallback, null, multiSession);
    }

    /**
     * Stores the flag in the service extras so isAudioDisabled and later onPlay calls see it, then
     * mutes or unmutes every registered callback's player.
     */
    public void setAudioDisabled(boolean disable) {
        SimpleArrayMap<String, Serializable> extras = new SimpleArrayMap<>();
        extras.put("DISABLE_AUDIO", disable);
        mediaService.updateExtras(extras);
        // Applies to every callback in mediaService.callbacks, not only this one.
        for (int i = 0; i < mediaService.callbacks.size(); i++) {
            MediaPlaybackCallback cb = mediaService.callbacks.valueAt(i);
            cb.setAudioMuted(disable);
        }
    }

    /**
     * A missing DISABLE_AUDIO key reads as false, so audio counts as enabled until the flag has
     * been stored.
     */
    public boolean isAudioDisabled() {
        Bundle ext = getServiceExtras();
        return ext.getBoolean("DISABLE_AUDIO");
    }

    /**
     * Maps focus changes onto the 0/1/2 scale and applies it. Trace: while playing, LOSS_TRANSIENT
     * gives 0, sets resumeOnFocus and pauses; a later GAIN gives 2, restores volume 1.0, resumes
     * and clears the flag. LOSS_TRANSIENT_CAN_DUCK gives 1 and drops the volume to 0.2 without
     * pausing.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Any focus value not handled below is stored unchanged and then tested against 0 and 1 as
        // it stands.
        audioFocusState = focusChange;
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
            audioFocusState = 2;
        else if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

            boolean canDuck = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
            audioFocusState = canDuck ? 1 : 0;

            // If we were playing, resume once focus comes back.
            if (playbackState == PlaybackStateCompat.STATE_PLAYING && !canDuck) {
                resumeOnFocus = true;
            }
        }

        // When resumeOnFocus was set by prepareMedia, a ducked state of 1 also reaches the resume
        // branch, so playback starts at volume 0.2.
        if (audioFocusState == 0) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        } else {
            if (audioFocusState == 1) {
                if (player != null) {
                    player.setVolume(0.2f);
                }
            } else {
                if (player != null) {
                    player.setVolume(1.0f);
                }
            }
            if (resumeOnFocus) {
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
                resumeOnFocus = false;
            }
        }
    }

    /**
     * Routes string actions, mostly to other callbacks in mediaService.callbacks keyed by action
     * name, and falls back to this callback's own player for speed and format changes.
     */
    @Override
    public void onCustomAction(String action, Bundle extras) {

        // Identity updates are handled before the active-session check, so they apply even while
        // the session is inactive. KEY_IDENTITY has no case in the switch, so nothing else happens
        // for it. Clearing cmsService before createCmsService makes the next service use the new
        // identity.
        if (action.equals("KEY_IDENTITY")) {
            extras.setClassLoader(Identity.class.getClassLoader());
            mediaService.identity = extras.getParcelable("KEY_IDENTITY");
            mediaService.cmsService = null;
            mediaService.createCmsService();
        }

        // Every other action is ignored while the session is inactive.
        if (!mediaService.mediaSession.isActive()) {
            return;
        }

        switch (action) {
            case "ACTION_STOP_CONTENT":
                MediaPlaybackCallback contentCb = mediaService.callbacks.get("ACTION_PLAY_CONTENT");
                contentCb.pausePlayback();
                break;

            case "ACTION_STOP_AD":
                MediaPlaybackCallback adCb = mediaService.callbacks.get("ACTION_PLAY_AD");
                adCb.releasePlayer();
                break;

            case "ACTION_PLAY_CONTENT":
            case "ACTION_PLAY_AD":

                // Makes the named callback the session's callback, so later transport controls
                // reach its player, and then hands it the extras through onPlaybackPrepared.
                MediaPlaybackCallback cb = mediaService.callbacks.get(action);
                mediaService.mediaSession.setCallback(cb);
                cb.onPlaybackPrepared(extras);
                break;

            case "DISABLE_AUDIO":

                boolean shouldCancelBackgroundService = extras.getBoolean("DISABLE_AUDIO");

                // Disabling audio is refused while the foreground notification is started: audio
                // is re-enabled on all callbacks instead, with a warning, and the method returns.
                boolean isForeground = mediaService.notification != null && mediaService.notification.isStarted();
                if (isForeground && shouldCancelBackgroundService) {
                    setAudioDisabled(false);
                    Log.w("Privobex", "You should NOT disable audio while foreground flag is enabled!");
                    return;
                }

                setAudioDisabled(shouldCancelBackgroundService);
                break;

            case "ACTION_ATTACH_SURFACE":
                Surface surface = extras.getParcelable("PLAYER_SURFACE");
                mediaService.callbacks.get(extras.getString("SURFACE_TAG")).attachSurface(surface);
                break;

            case "ACTION_DETACH_SURFACE":
                mediaService.callbacks.get(extras.getString("SURFACE_TAG")).attachSurface(null);
                break;

            case "ACTION_HAS_POSTROLL":
                mediaService.enabled = false;
                break;

            case "ACTION_ALL_ADS_COMPLETED":
                // After the first completion, repeats are ignored until ACTION_HAS_POSTROLL clears
                // mediaService.enabled again; content advances once per cycle.
                if (mediaService.enabled)
                    return;

                mediaService.enabled = true;
                mediaService.callbacks.get("ACTION_PLAY_CONTENT").onSkipToNext();
                break;

            // A speed of zero or below is only logged. Pitch stays 1.0, so a speed of 1.5 plays
            // faster at the original pitch.
            case "COMMAND_SET_PLAYBACK_SPEED":
                if (player != null) {
                    float speed = extras.getFloat("KEY_CURRENT_PLAYBACK_SPEED");
                    if (speed <= 0) {
                        Log.w("Privobex", "Playback speed should be positive float");
                    } else {
                        PlaybackParameters params = new PlaybackParameters(speed, 1.0f);
                        player.setPlaybackParameters(params);
                    }
                }
                break;

            // Index 0 in the request means automatic selection, and any other index n means track
            // n-1 of the video group; for example, 3 selects the third track, at position 2.
            // Nothing changes when the group cannot adapt or the index already matches the current
            // one.
            case "SET_FORMAT_INDEX":
                if (player == null || !extras.containsKey("CURRENT_VIDEO_FORMAT_INDEX")) {
                    return;
                }

                Bundle b = Utils.getVideoFormatBundle(player, trackSelector);
                int index = extras.getInt("CURRENT_VIDEO_FORMAT_INDEX");
                boolean canAdaptive = b.getBoolean("canAdaptive");
                int currentIndex = b.getInt("CURRENT_VIDEO_FORMAT_INDEX");
                int groupIndex = b.getInt("groupIndex");
                int rendererIndex = b.getInt("renderIndex");

                if (canAdaptive && index != currentIndex) {
                    DefaultTrackSelector.ParametersBuilder params;
                    // Clearing overrides returns the renderer to adaptive selection.
                    if (index == 0) {
                        params = trackSelector.buildUponParameters().clearSelectionOverrides();

                    } else {
                        // Rebuilding the override against the current mapped groups of the video
                        // renderer makes the forced track take effect on the next selection.
                        DefaultTrackSelector.SelectionOverride selectionOverride =
                                new DefaultTrackSelector.SelectionOverride(groupIndex, index - 1);
                        MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
                        TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);
                        params = trackSelector.buildUponParameters()
                                .setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
                    }
                    trackSelector.setParameters(params);
                }
                break;
        }
    }

    /**
     * Translates each ExoPlayer state into a PlaybackStateCompat state with the transport actions
     * valid in it, plus the skip actions, and publishes it with the current position and buffered
     * position.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // Skip actions follow mediaService.lastState within the queue: with 3 items, lastState = 0
        // offers next only and lastState = 2 previous only. A null queue offers neither.
        List<MediaSessionCompat.QueueItem> queue = mediaService.mediaSession.getController().getQueue();
        boolean hasPrevious = false;
        boolean hasNext = false;
        if (queue != null) {
            hasPrevious = mediaService.lastState > 0;
            hasNext = mediaService.lastState < queue.size() - 1;
        }
        switch (playbackState) {
            // Idle offers only play-from-media-id and skips, and asks the service to schedule a
            // stop.
            case Player.STATE_IDLE: {

                this.playbackState = PlaybackStateCompat.STATE_NONE;
                long state = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;

                if (hasPrevious)
                    state |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

                if (hasNext)
                    state |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;

                stateBuilder
                        .setState(PlaybackStateCompat.STATE_NONE, player.getCurrentPosition(), getPlaybackSpeed())
                        .setActions(state)
                        .setBufferedPosition(player.getBufferedPosition());
                mediaService.mediaSession.setPlaybackStateIfCurrent(this, stateBuilder.build());
                mediaService.scheduleStopIfIdle();
                break;
            }
            // Ready maps to PLAYING or PAUSED from playWhenReady and offers the opposite toggle
            // action: PAUSE while playing, PLAY while paused.
            case Player.STATE_READY: {

                int state = playWhenReady ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
                this.playbackState = state;

                long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        (playWhenReady ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY) |
                        PlaybackStateCompat.ACTION_FAST_FORWARD |
                        PlaybackStateCompat.ACTION_REWIND |
                        PlaybackStateCompat.ACTION_SEEK_TO;

                if (hasPrevious)
                    actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

                if (hasNext)
                    actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;


                stateBuilder.setState(state, player.getCurrentPosition(), getPlaybackSpeed()).setActions(actions);
                stateBuilder.setBufferedPosition(player.getBufferedPosition());
                mediaService.mediaSession.setPlaybackStateIfCurrent(this, stateBuilder.build());
                // Clears every pending runnable and message on mediaService.handler once playback
                // is ready or buffering; IDLE and ENDED call mediaService.scheduleStopIfIdle()
                // instead.
                mediaService.handler.removeCallbacksAndMessages(null);
                break;
            }
            // Buffering offers both PLAY and PAUSE, since playWhenReady is not consulted here.
            case Player.STATE_BUFFERING: {
                this.playbackState = PlaybackStateCompat.STATE_BUFFERING;

                long state = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                        PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_FAST_FORWARD |
                        PlaybackStateCompat.ACTION_REWIND |
                        PlaybackStateCompat.ACTION_SEEK_TO;

                if (hasPrevious)
                    state |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

                if (hasNext)
                    state |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;

                stateBuilder
                        .setState(PlaybackStateCompat.STATE_BUFFERING, player.getCurrentPosition(), getPlaybackSpeed())
                        .setActions(state)
                        .setBufferedPosition(player.getBufferedPosition());
                mediaService.mediaSession.setPlaybackStateIfCurrent(this, stateBuilder.build());
                mediaService.handler.removeCallbacksAndMessages(null);
                break;
            }
            // Ended maps to STOPPED and drops play/pause and fast-forward, leaving rewind and seek
            // to restart from an earlier point.
            case Player.STATE_ENDED: {
                this.playbackState = PlaybackStateCompat.STATE_STOPPED;

                long state = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                        PlaybackStateCompat.ACTION_REWIND |
                        PlaybackStateCompat.ACTION_SEEK_TO;

                if (hasPrevious)
                    state |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

                if (hasNext)
                    state |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;

                stateBuilder
                        .setState(PlaybackStateCompat.STATE_STOPPED, player.getCurrentPosition(), getPlaybackSpeed())
                        .setActions(state)
                        .setBufferedPosition(player.getBufferedPosition());
                mediaService.mediaSession.setPlaybackStateIfCurrent(this, stateBuilder.build());
                mediaService.scheduleStopIfIdle();
                break;
            }
        }
    }

    /**
     * Seeks, then republishes the last stored playbackState with the new position so controllers
     * update without waiting for a player event.
     */
    @Override
    public void onSeekTo(long pos) {
        if (player != null) {
            player.seekTo(pos);
            if (player != null) {
                stateBuilder.setBufferedPosition(player.getBufferedPosition())
                        .setState(playbackState, player.getCurrentPosition(), getPlaybackSpeed());
                mediaService.mediaSession.setPlaybackStateIfCurrent(this, stateBuilder.build());
            }
        }
    }

    /**
     * Detaches the surface before release so the video renderer is disabled and the player drops
     * the surface, then publishes STATE_NONE at position 0 and speed 1. The DRM, focus and
     * noisy-receiver cleanup after the player block also runs when there is no player.
     */
    public void releasePlayer() {
        if (player != null) {
            if (surface != null) {
                attachSurface(null);
            }

            player.removeTextOutput(textOutput);
            player.release();
            player = null;
            playbackState = PlaybackStateCompat.STATE_NONE;
            mediaService.mediaSession.setPlaybackStateIfCurrent(this, stateBuilder
                    .setBufferedPosition(0)
                    .setState(playbackState, 0, 1.0f)
                    .build());
        }
        if (drm != null) {
            drm.release();
            drm = null;
        }
        // Give up audio focus and stop listening for noisy audio.
        abandonAudioFocus();
        unregisterNoisyReceiver();
    }

    /**
     * Maps a caller-given type and URI to the type switched on by createPlayer and
     * createSourceForType.
     */
    public static int resolveContentType(int contentType, @NonNull Uri uri) {
        String scheme = uri.getScheme();
        // The rtmp scheme overrides any given content type; 5, the first value after C's content
        // types, is the RTMP type used by createPlayer and createSourceForType. -1 means infer
        // from the URI, e.g. a path ending in .m3u8 gives C.TYPE_HLS.
        if (TextUtils.equals(scheme, "rtmp")) {
            // RTMP
            return 5;
        }
        return contentType != -1 ? contentType : Util.inferContentType(uri);
    }

    /**
     * Wraps the main source in a MergingMediaSource with one single-sample text source per entry
     * of EXTRA_TEXT_TRACKS_INFO; two entries give a merge of three sources. Each text format gets
     * the default selection flag, and C.TIME_UNSET leaves its duration to the main source.
     */
    public final MediaSource buildMediaSource(int type, Uri uri, Bundle extras) {

        MediaSource mediaSource = createSourceForType(type, uri);
        // Without the extras key the main source is returned unwrapped; with the key but a null
        // array, it is still wrapped, as a merge of one.
        if (extras != null && extras.containsKey("EXTRA_TEXT_TRACKS_INFO")) {
            List<MediaSource> list = new ArrayList<>();
            list.add(mediaSource);

            CmsServiceEndPoint.h[] textTracks = (CmsServiceEndPoint.h[]) extras.getParcelableArray("EXTRA_TEXT_TRACKS_INFO");

            if (textTracks != null) {
                for (CmsServiceEndPoint.h textTrack : textTracks) {
                    Format textFormat = Format.createTextSampleFormat(textTrack.id, textTrack.mime_type,
                            C.SELECTION_FLAG_DEFAULT, textTrack.language);
                    MediaSource textMediaSource = new SingleSampleMediaSource
                            .Factory(dataSourceFactory)
                            .createMediaSource(Uri.parse(textTrack.url), textFormat, C.TIME_UNSET);
                    list.add(textMediaSource);
                }
            }
            MediaSource[] mediaSources = list.toArray(new MediaSource[list.size()]);
            mediaSource = new MergingMediaSource(mediaSources);
        }
        return mediaSource;
    }

    /**
     * The flag stops a second registration of the same receiver.
     */
    public final void registerNoisyReceiver() {
        if (!noisyReceiverRegistered) {
            mediaService.registerReceiver(becomingNoisyReceiver, becomingNoisyFilter);
            noisyReceiverRegistered = true;
        }
    }

    /**
     * Reports success when focus was never held; a refused abandon leaves audioFocusState
     * unchanged, and callers such as setAudioMuted then skip their change.
     */
    public boolean abandonAudioFocus() {
        if (audioFocusState == 0) {
            return true;
        }
        int result = audioManager.abandonAudioFocus(this);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empty here; onCustomAction calls it on the callback chosen for ACTION_PLAY_CONTENT or
     * ACTION_PLAY_AD, so subclasses put their start logic in it.
     */
    public void onPlaybackPrepared(Bundle extras) {
    }

    /**
     * Falls back to 1.0 when no player exists, so published states always carry a positive speed.
     */
    public float getPlaybackSpeed() {
        return player != null ?
                player.getPlaybackParameters().speed : 1.0f;
    }

    /**
     * Guarded by the flag because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void unregisterNoisyReceiver() {
        if (noisyReceiverRegistered) {
            mediaService.unregisterReceiver(becomingNoisyReceiver);
            noisyReceiverRegistered = false;
        }
    }

    /**
     * Builds a fresh track selector and player; type 5 (RTMP from resolveContentType) gets a small
     * custom buffer, and every other type uses the default load control. The DRM manager is stored
     * here for createSourceForType, so this must run before buildMediaSource.
     */
    public final void createPlayer(int type, DrmSessionManager drmSessionManager, boolean disableAudio) {

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        DefaultLoadControl loadControl;
        if (type == 5) {
            // 64 << 10 is 65536 bytes per allocation, and true trims the allocator's memory on
            // reset.
            DefaultAllocator allocator = new DefaultAllocator(true, 64 << 10);
            /*
             * RTMP buffering:
             * minBufferMs = 3s, maxBufferMs = 10s,
             * bufferForPlaybackMs = 500ms, bufferForPlaybackAfterRebufferMs = 1s
             */
            loadControl = new DefaultLoadControl.Builder()
                    .setAllocator(allocator)
                    .setBufferDurationsMs(3000, 10000,500, 1000)
                    .createDefaultLoadControl();
        } else {
            loadControl = new DefaultLoadControl();
        }

        this.drmSessionManager = drmSessionManager;
        player = ExoPlayerFactory.newSimpleInstance(mediaService, new DefaultRenderersFactory(mediaService),
                trackSelector, loadControl);
        // Muting only when asked leaves a new player at volume 1.0 otherwise.
        if (disableAudio) {
            setAudioMuted(true);
        }
    }

    /**
     * Disables the video renderer when the surface is removed so no video is decoded with nowhere
     * to draw it, and re-enables it when a surface returns. Each direction only updates the
     * parameters when the disabled flag needs to change.
     */
    public final void attachSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            int index = Utils.findRendererIndex(player, C.TRACK_TYPE_VIDEO);
            boolean disabled = trackSelector.getParameters().getRendererDisabled(index);

            if (surface == null && !disabled) {

                trackSelector.setParameters(
                        trackSelector.buildUponParameters().setRendererDisabled(index, true));
            }
            if (surface != null && disabled) {

                trackSelector.setParameters(
                        trackSelector.buildUponParameters().setRendererDisabled(index, false));

            }
            player.setVideoSurface(surface);
        }
    }

    /**
     * Requests focus and publishes BUFFERING, builds and prepares a new player when the metadata
     * has a media URI, then applies the optional seek, attaches listeners and the surface, and
     * decides whether to play. With no URI and no existing player, it publishes STATE_NONE and
     * stops there.
     */
    public void prepareMedia(@Nullable MediaInfo2 info, @Nullable final Bundle extras, boolean disableAudio) {

        final MediaMetadataCompat metadata = (info != null) ? info.getMetadata() : null;
        final Bundle experienceConfig = info != null ? info.getExtras() : new Bundle();

        // mediaService.active is set by onPause and onPrepareFromMediaId and cleared by onPlay;
        // while it is set, focus is not requested and playback does not start. resumeOnFocus lets
        // a later focus grant start playback.
        if (!mediaService.active && !disableAudio) {
            resumeOnFocus = true;
            if (requestAudioFocus()) {
                registerNoisyReceiver();
            }
        }

        // BUFFERING is published before the player exists; setBufferedPosition(-1), error code 0
        // with no message, and null extras clear whatever onPlayerError left in the shared
        // builder.
        playbackState = PlaybackStateCompat.STATE_BUFFERING;

        mediaService.mediaSession.setPlaybackStateIfCurrent(this, stateBuilder
                .setState(playbackState, 0, getPlaybackSpeed())
                .setBufferedPosition(-1)
                .setErrorMessage(0, null)
                .setExtras(null)
                .build());

        // When this check fails but a player already exists, as after onPlayFromUri, that player
        // is reused for the steps below.
        if (metadata != null && !TextUtils.isEmpty(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))) {

            DrmSessionManager drmSessionManager = null;

            int type = -1;

            // CONTENT_TYPE is read only together with request-level DRM extras; otherwise the type
            // stays -1 and is inferred from the URI.
            if (extras != null && extras.containsKey("drm_scheme_uuid")) {
                if (extras.containsKey("CONTENT_TYPE")) {
                    type = extras.getInt("CONTENT_TYPE");
                }
                drmSessionManager = createDrmManager(extras);

            } else {
                // Without DRM extras on the request, DRM keys come from the media info's extras;
                // an empty Bundle there yields no DRM manager.
                drmSessionManager = createDrmManager(experienceConfig);
            }


            Uri uri = Uri.parse(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
            type = resolveContentType(type, uri);
            createPlayer(type, drmSessionManager, disableAudio);
            MediaSource mediaSource = buildMediaSource(type, uri, extras);
            player.prepare(mediaSource);

        } else if (player == null) {
            // Nothing can play, so the session goes back to STATE_NONE.
            playbackState = PlaybackStateCompat.STATE_NONE;
            mediaService.mediaSession.setPlaybackStateIfCurrent(this, stateBuilder
                    .setBufferedPosition(0)
                    .setState(playbackState, 0, getPlaybackSpeed())
                    .build());
            return;
        }

        // Only positive seek times are applied, so 0 or a negative value starts from the default
        // position.
        if (extras != null && extras.containsKey("PLAY_OPTION_SEEK_TIME")) {
            long seekTime = extras.getLong("PLAY_OPTION_SEEK_TIME");
            if (seekTime > 0) {
                player.seekTo(seekTime);
            }
        }
        // Listeners are added on every call, including for a player that onPlayFromUri has already
        // prepared.
        player.addListener(this);
        player.addVideoListener(this);
        player.addTextOutput(textOutput);
        if (surface != null) {
            attachSurface(surface);
        }

        // Playback starts only with full focus, or with audio disabled, where focus is never
        // requested; never while mediaService.active is set.
        player.setPlayWhenReady((audioFocusState == 2 || disableAudio)
                && !mediaService.active);

        // Starting the service keeps it running independently of bound clients while media plays.
        Intent intent = new Intent(mediaService.getApplicationContext(), PrivobexMediaService.class);
        mediaService.startService(intent);
    }

    /**
     * Reads the drmSessionManager field set by createPlayer. The SS, DASH, HLS and progressive
     * branches pass that DRM manager to their factories; unknown types throw
     * IllegalStateException.
     */
    public final MediaSource createSourceForType(int type, Uri uri) {
        switch (type) {
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);

            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);

            case C.TYPE_HLS: {

                return new ModifyHlsMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).a(uri);
            }

            case C.TYPE_OTHER: {
                return new ProgressiveMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            }

            // RTMP
            case 5:
                // RTMP uses the progressive pipeline with RTMP-specific data source and
                // extractors, takes no DRM manager, and reports load events to this callback on
                // handler.
                MediaSource rtmpMediaSource = new ProgressiveMediaSource.Factory(
                        new io.privobex.android.sdk.media.b.a.RtmpDataSource.Factory(), new RtmpExtractorsFactory())
                        .createMediaSource(uri);
                rtmpMediaSource.addEventListener(handler, this);
                return rtmpMediaSource;

            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Nothing happens without a player. The volume changes only when the focus call succeeds, so a
     * denied request leaves the player at its old volume.
     */
    public final void setAudioMuted(boolean disable) {
        if (player == null)
            return;

        if (disable) {
            if (!abandonAudioFocus()) return;

            unregisterNoisyReceiver();
            player.setVolume(0);

        } else {
            if (!requestAudioFocus()) return;

            registerNoisyReceiver();
            player.setVolume(1);
        }
    }

    /**
     * Returns null when drm_scheme_uuid is absent or empty, or when the scheme is unsupported and
     * the exception is only printed. A string that is not a UUID makes UUID.fromString throw
     * IllegalArgumentException, which is not caught here.
     */
    public final DrmSessionManager createDrmManager(Bundle extras) {
        DrmSessionManager drmSessionManager = null;
        String drmSchemeUuid = extras.getString("drm_scheme_uuid");
        if (!TextUtils.isEmpty(drmSchemeUuid)) {
            UUID uuid = UUID.fromString(drmSchemeUuid);
            String[] drmKeyRequestProperties = extras.getStringArray("drm_key_request_properties");
            try {
                String licenseUrl = extras.getString("drm_license_url");
                drmSessionManager = createDrmSessionManager(uuid, licenseUrl, drmKeyRequestProperties, false);
            } catch (UnsupportedDrmException e) {
                e.printStackTrace();
            }
        }

        return drmSessionManager;
    }

    /**
     * Gives up focus and the noisy receiver before pausing; the receiver is kept only when the
     * abandon request is refused.
     */
    public void pausePlayback() {
        if (abandonAudioFocus()) {
            unregisterNoisyReceiver();
        }
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Answers queries through the ResultReceiver with result code 0; inactive sessions and unknown
     * commands get no reply at all.
     */
    @Override
    public void onCommand(String command, Bundle extras, ResultReceiver cb) {

        if (!mediaService.mediaSession.isActive()) {
            return;
        }

        Bundle data;
        switch (command) {
            case "COMMAND_GET_VIDEO_FORMATS":
                data = new Bundle();
                // Without a player or before track mapping exists, an empty Bundle is sent so the
                // caller still gets a reply.
                if (player != null && trackSelector.getCurrentMappedTrackInfo() != null) {
                    data = Utils.getVideoFormatBundle(player, trackSelector);
                }
                cb.send(0, data);
                break;
            case "COMMAND_GET_PLAYBACK_SPEED":
                data = new Bundle();
                data.putFloat("KEY_CURRENT_PLAYBACK_SPEED", getPlaybackSpeed());
                cb.send(0, data);
                break;
        }
    }

    /**
     * Same extras store that setAudioDisabled and the caption output write through updateExtras.
     */
    public Bundle getServiceExtras() {
        return mediaService.getExtras();
    }

    /**
     * Volatile so a change made on one thread is visible to register and unregister calls on
     * another.
     */
    public volatile boolean noisyReceiverRegistered;
    public final IntentFilter becomingNoisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    public final BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                // Unplugging headphones goes through onPause rather than pausePlayback, so
                // mediaService.active is set as well.
                MediaPlaybackCallback.this.onPause();
            }
        }
    };


    @Override
    public void onDownstreamFormatChanged(int trackType, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
    }

    /**
     * Moves 5 seconds ahead only when the target lies before the duration; at 58 of 60 seconds the
     * target 63000 is not below 60000, so nothing happens. With an unknown duration, getDuration
     * gives C.TIME_UNSET, a large negative value, so no seek happens.
     */
    @Override
    public void onFastForward() {
        if (player != null) {
            long pos = player.getCurrentPosition();
            pos += 5000;
            if (pos < player.getDuration()) {
                onSeekTo(pos);
            }
        }
    }

    /**
     * Setting mediaService.active first stops a later prepareMedia from requesting focus or
     * starting playback until onPlay clears it.
     */
    @Override
    public void onPause() {
        mediaService.active = true;
        pausePlayback();
    }

    /**
     * Clears mediaService.active, takes focus unless audio is disabled, and plays only with full
     * focus or disabled audio; a denied request leaves the player paused until a focus gain
     * resumes it.
     */
    @Override
    public void onPlay() {
        mediaService.active = false;
        boolean disableAudio = isAudioDisabled();
        if (!disableAudio) {
            if (requestAudioFocus()) {
                registerNoisyReceiver();
            }
        }
        if (player != null) {
            player.setPlayWhenReady(audioFocusState == 2 || disableAudio);
        }
    }

    /**
     * Releases any old player, builds and prepares one directly from the URI and extras, then lets
     * prepareMedia with no info reuse it for seeking, listeners, surface and the play decision.
     */
    @Override
    public void onPlayFromUri(Uri uri, Bundle extras) {

        releasePlayer();

        DrmSessionManager drmSessionManager = null;

        int type = -1;

        if (extras != null) {
            if (extras.containsKey("CONTENT_TYPE")) {
                type = extras.getInt("CONTENT_TYPE");
            }
            drmSessionManager = createDrmManager(extras);
        }

        type = resolveContentType(type, uri);
        boolean disableAudio = isAudioDisabled();
        createPlayer(type, drmSessionManager, disableAudio);
        MediaSource mediaSource = buildMediaSource(type, uri, extras);
        player.prepare(mediaSource);
        // Passing null info skips prepareMedia's own player build because the metadata is null,
        // and the player built above is not null, so its setup steps still run.
        prepareMedia(null, extras, disableAudio);
    }

    /**
     * Only marks the service active; nothing is loaded here.
     */
    @Override
    public void onPrepareFromMediaId(String mediaId, Bundle extras) {
        mediaService.active = true;
    }

    /**
     * Moves 5 seconds back, clamped at 0; at 3000 ms the target -2000 becomes 0.
     */
    @Override
    public void onRewind() {
        if (player != null) {
            long pos = player.getCurrentPosition();
            pos -= 5000;
            if (pos <= 0) {
                pos = 0;
            }
            onSeekTo(pos);
        }
    }

    /**
     * Also mirrors the flag onto the session, where textOutput reads it before publishing cues.
     */
    @Override
    public void onSetCaptioningEnabled(boolean enabled) {
        super.onSetCaptioningEnabled(enabled);
        mediaService.mediaSession.setCaptioningEnabled(enabled);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    /**
     * Maps source failures to error strings and publishes STATE_ERROR with only play-from-media-id
     * allowed. InvalidResponseCodeException is tested before HttpDataSourceException because it is
     * a subclass, and would otherwise be reported as NETWORK_ERROR.
     */
    @Override
    public void onPlayerError(ExoPlaybackException exception) {
        String error;
        switch (exception.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                Exception e = exception.getSourceException();
                if (e instanceof HttpDataSource.InvalidResponseCodeException) {

                    error = "TEMPORARILY_UNAVAILABLE";

                } else if (e instanceof HttpDataSource.HttpDataSourceException) {

                    error = "NETWORK_ERROR";

                } else if (e instanceof io.privobex.android.sdk.media.b.a.RtmpDataSource.RtmpException) {
                    // The RTMP wrapper is replaced by an exception built from its cause, so the
                    // message placed in the extras comes from the underlying IOException.
                    exception = ExoPlaybackException.createForSource((IOException) e.getCause());
                    error = "NETWORK_ERROR";

                } else if (e instanceof BehindLiveWindowException) {

                    error = "SLOW_INTERNET_SPEED";

                } else {
                    error = "INTERNAL_ERROR";
                }
                break;
            case ExoPlaybackException.TYPE_RENDERER:
            case ExoPlaybackException.TYPE_UNEXPECTED:
            default:
                error = "INTERNAL_ERROR";
        }

        playbackState = PlaybackStateCompat.STATE_ERROR;
        Bundle errorExtra = new Bundle();
        errorExtra.putString("EVENT_PLAYER_ERROR_MESSAGE", Utils.message(exception));

        stateBuilder
                .setState(playbackState, player.getCurrentPosition(), getPlaybackSpeed())
                .setActions(PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
                .setBufferedPosition(player.getBufferedPosition())
                .setErrorMessage(PlaybackStateCompat.ERROR_CODE_APP_ERROR, error)
                .setExtras(errorExtra);

        mediaService.mediaSession.setPlaybackStateIfCurrent(this, stateBuilder.build());
    }

    /**
     * Publishes cue texts into the service extras only while captioning is enabled; a null or
     * empty cue list publishes an empty list, which replaces the previous lines.
     */
    public final TextOutput textOutput = new TextOutput() {
        @Override
        public void onCues(List<Cue> cues) {
            if (mediaService.mediaSession.getController().isCaptioningEnabled()) {
                ArrayList<CharSequence> texts = new ArrayList<>();
                if (cues != null) {
                    for (Cue cue : cues) {
                        texts.add(cue.text);
                    }
                }
                SimpleArrayMap<String, Serializable> extras = new SimpleArrayMap<>();
                extras.put("KEY_TEXT_TRACKS", texts);
                mediaService.updateExtras(extras);
            }
        }
    };

    @Override
    public void onLoadCompleted(int windowIndex, @Nullable MediaPeriodId mediaPeriodId,
                                LoadEventInfo loadEventInfo,
                                MediaLoadData mediaLoadData) {
    }

    @Override
    public void onLoadError(int windowIndex, @Nullable MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                            MediaLoadData mediaLoadData, IOException e, boolean wasCanceled) {
    }

    @Override
    public void onLoadCanceled(int windowIndex, @Nullable MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onLoadStarted(int windowIndex, @Nullable MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    public void onMediaPeriodCreated(int windowIndex, MediaPeriodId mediaPeriodId) {
    }

    public void onMediaPeriodReleased(int windowIndex, MediaPeriodId mediaPeriodId) {
    }

    public void onReadingStarted(int windowIndex, MediaPeriodId mediaPeriodId) {
    }

    @Override
    public void onUpstreamDiscarded(int trackType, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }
    /**
     * Returns at once when full focus is already held; on refusal it returns false and leaves
     * audioFocusState as it was.
     */
    public final boolean requestAudioFocus() {
        if (audioFocusState == 2) {
            return true;
        }
        // Requests permanent focus on the music stream; duck and loss events then come back
        // through onAudioFocusChange.
        int granted = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (granted == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = 2;
            return true;

        } else {
            return false;
        }
    }
}
