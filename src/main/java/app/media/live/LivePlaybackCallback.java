/*
 * Drives a media session for both on-demand videos and live broadcasts: media ids are resolved
 * through the CMS service into a playlist, a live-broadcast lookup or a video lookup, the results
 * become session metadata and extras, and prepareMedia builds the player. Session state is shared
 * through the playbackState field, the reused stateBuilder and the session extras, which are
 * rewritten under mediaService.lock. A PlaybackHandler re-posts itself every second while a player
 * exists, publishing position, buffered position, growing live duration and program-date-time.
 * Broadcast-state messages decide whether to prepare a stream, fetch RTMP edge URLs, finish
 * playback or fall back to a stopped state. playbackTracker receives start, progress and end
 * events along the way.
 */
package app.media.live;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.Lifecycle;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.squareup.moshi.JsonDataException;

import io.privobex.android.sdk.base.internal.LifecycleOwnerImpl;
import io.privobex.android.sdk.media.LiveEventListener;
import io.privobex.android.sdk.media.PrivobexMediaService;
import io.privobex.android.sdk.media.Utils;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;
import io.privobex.android.sdk.media.info.MediaInfo2;
import io.privobex.android.sdk.media.notification.MediaNotificationManager;
import io.privobex.android.sdk.media.notification.NotificationOptions;
import io.privobex.android.sdk.media.source.rtmp.exception.RtmpConnectionException;
import io.privobex.android.sdk.media.source.rtmp.exception.RtmpStreamException;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds on MediaPlaybackCallback: most overrides call the superclass first or last and add
 * live-broadcast handling, queue navigation and tracker bookkeeping around it, so the order of the
 * super call matters when changing them.
 */
public final class LivePlaybackCallback extends MediaPlaybackCallback {

    /**
     * Report error code and message.
     *
     * @param code response code; 403, 404 and 423 are mapped, others are reported as unknown
     */
    public final void reportError(int code, @Nullable String errorMessage) {
        // The state is set to STATE_ERROR with position 0 before the message is chosen, so the one
        // built state carries both the error state and the mapped code.
        playbackState = PlaybackStateCompat.STATE_ERROR;
        stateBuilder.setState(playbackState, 0L, getPlaybackSpeed());
        switch (code) {
            case 403:
                // A 403 splits on the identity: a guest gets ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED,
                // anyone else gets ERROR_CODE_ACTION_ABORTED, both with the text
                // MEDIA_PERMISSION_DENIAL. For example reportError(500, null) falls to the default
                // branch and yields ERROR_CODE_UNKNOWN_ERROR with UNKNOWN.
                stateBuilder.setErrorMessage(mediaService.identity.isGuest() ?
                        PlaybackStateCompat.ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED :
                        PlaybackStateCompat.ERROR_CODE_ACTION_ABORTED, "MEDIA_PERMISSION_DENIAL");
                break;
            case 404:
                stateBuilder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_ACTION_ABORTED, "NOT_FOUND");
                break;
            case 423:
                stateBuilder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_ACTION_ABORTED, "NOT_PUBLIC");
                break;
            default:
                stateBuilder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, "UNKNOWN");
        }
        // A fresh Bundle replaces whatever extras the shared builder held, so a live_date_time
        // left by the refresh tick does not leak into the error state; the message key is added
        // only when the text is non-empty.
        Bundle extras = new Bundle();
        if (!TextUtils.isEmpty(errorMessage)) {
            extras.putString("EVENT_PLAYER_ERROR_MESSAGE", errorMessage);
        }
        stateBuilder.setExtras(extras);
        mediaService.mediaSession.setPlaybackStateIfCurrent(LivePlaybackCallback.this, stateBuilder.build());
    }

    /**
     * Put or remove String key-value pair in Bundle, null bundle will be ignored
     */
    public final void putOrRemoveString(Bundle bundle, String key, String value) {
        // A null bundle is ignored rather than treated as an error, so callers may pass the result
        // of getServiceExtras directly.
        if (bundle == null) {
            return;
        }
        // A null value means remove: for example putOrRemoveString(extras, "eventState", null)
        // deletes the key if present and does nothing otherwise.
        if (value == null) {
            if (bundle.containsKey(key)) {
                bundle.remove(key);
            }
            return;
        }
        // The bundle is written only when the stored string differs, so an unchanged label such as
        // "ready" over "ready" leaves the bundle untouched.
        if (!TextUtils.equals(bundle.getString(key), value)) {
            bundle.putString(key, value);
        }
    }

    /**
     * Requests low-latency RTMP edge URLs for a live item; the call is kept in rtmpEdgeCall so
     * releasePlayer can cancel it before the response arrives.
     */
    public final void loadRtmpEdgeStream(MediaInfo2 mediaInfo) {
        // The first five characters are dropped as the "live:" prefix, so "live:abc" gives
        // broadcast id "abc"; the metadata must carry a media id of at least five characters or
        // substring throws.
        String broadcastId = mediaInfo.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).substring(5);
        rtmpEdgeCall = mediaService.cmsService.getLiveVideoRtmpEdgeStream(broadcastId);
        rtmpEdgeCall.enqueue(new Callback<CmsServiceEndPoint.RtmpEdgeStream>() {
            @Override
            public void onResponse(Call<CmsServiceEndPoint.RtmpEdgeStream> call,
                                   Response<CmsServiceEndPoint.RtmpEdgeStream> reponse) {
                // A non-null error body marks a non-2xx response, and its HTTP code goes through
                // reportError's mapping, for example 404 becomes NOT_FOUND.
                if (reponse.errorBody() != null) {
                    reportError(reponse.code(), null);
                    return;
                }

                String[] rtmpUrls = reponse.body().urls;
                // A missing or empty URL list ends in STATE_ERROR with ERROR_CODE_ACTION_ABORTED
                // and TEMPORARILY_UNAVAILABLE instead of preparing a player with no source.
                if (rtmpUrls == null || rtmpUrls.length <= 0) {
                    playbackState = PlaybackStateCompat.STATE_ERROR;
                    mediaService.mediaSession.setPlaybackStateIfCurrent(LivePlaybackCallback.this, stateBuilder.setState(playbackState,
                            0L, getPlaybackSpeed())
                            .setErrorMessage(PlaybackStateCompat.ERROR_CODE_ACTION_ABORTED, "TEMPORARILY_UNAVAILABLE").build());
                    return;
                }
                // The first URL becomes the media URI, and the full list with index 0 is stored in
                // the service extras so onLoadError can step to the next URL when a connection
                // fails before playback starts.
                String url = rtmpUrls[0];
                mediaService.updateMetadata(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, url);
                SimpleArrayMap<String, Serializable> name_extra_temp = new SimpleArrayMap<>();
                name_extra_temp.put("KEY_LIVE_RTMP_URLS", rtmpUrls);
                name_extra_temp.put("KEY_RTMP_URLS_INDEX", 0);
                mediaService.updateExtras(name_extra_temp);
                // Preparation reads the session's current metadata, which now holds the new URI,
                // together with the service extras; the null info bundle makes prepareMedia fall
                // back to the extras for the render type.
                prepareMedia(new MediaInfo2(mediaService.mediaSession.getController().getMetadata(), getServiceExtras()), null, isAudioDisabled());
            }

            @Override
            public void onFailure(Call<CmsServiceEndPoint.RtmpEdgeStream> call, Throwable t) {
                // Cancelled calls only log a warning in onApiFailure, so cancelling rtmpEdgeCall
                // in releasePlayer does not produce an error state.
                onApiFailure(LivePlaybackCallback.this, call, t);
            }
        });

    }

    public static final String TAG = LivePlaybackCallback.class.getSimpleName();

    /**
     * Each pending CMS call below is cancelled and set to null in releasePlayer.
     */
    public Call<CmsServiceEndPoint.RtmpEdgeStream> rtmpEdgeCall;
    public Call<CmsServiceEndPoint.Broadcast> liveDetailCall;
    public Call<CmsServiceEndPoint.Video2> videoDetailCall;
    /**
     * Holds the last value from Utils.convertTimeToPosition with the true flag that the refresh
     * tick published; the tick compares against it to decide whether the session needs a new
     * state.
     */
    public long liveEdgeTime = 0;
    public Call<CmsServiceEndPoint.PlaylistItem> playlistItemCall;

    public Call<CmsServiceEndPoint.ViewingHistory> viewingHistoryCall;

    // Playback tracker for reporting events.
    public final RevealerEventReporter playbackTracker;

    public LiveEventListener liveEventListener;
    public LifecycleOwnerImpl lifecycleOwner;

    /**
     * Rebuilt from each HLS manifest in onTimelineChanged and read by the refresh tick to turn the
     * player position into a date-time value.
     */
    public SimpleArrayMap<Long, Long> dateTimeMap;
    public PlaybackHandler handler2;

    /**
     * Message codes understood by PlaybackHandler; only MSG_REFRESH_POSITION is posted from this
     * class's shown code, the others carry broadcast state, start time and audience counts.
     */
    private static final int MSG_REFRESH_POSITION = 1;
    private static final int MSG_ON_BROADCAST_STATE_CHANGE = 2;
    private static final int MSG_ON_START_TIME_CHANGED = 3;
    private static final int MSG_ON_CCU_CHANGED = 4;
    private static final int MSG_ON_HIT_COUNT_CHANGED = 5;
    /**
     * Reset to false in loadMediaById just before a playlist fetch is enqueued.
     */
    public boolean playlistPending = false;

    public LivePlaybackCallback(PrivobexMediaService service) {
        super(service);
        // The active queue item starts at 0 here; resetPlayback later sets it to -1 and
        // prepareMedia replaces it with mediaService.lastState when that is not -1.
        stateBuilder.setActiveQueueItemId(0);

        playbackTracker = new RevealerEventReporter();

        // Errors from the live event listener go to onLiveError, which stops the listener and
        // publishes a socket connection error.
        liveEventListener = new LiveEventListener(service.cmsService, new LiveEventListener.EventListener() {
            @Override
            public void onError(Exception e) {
                onLiveError(LivePlaybackCallback.this, e);
            }
        });

        // The no-argument Handler constructor binds to the creating thread's Looper, so this
        // object must be built on a thread that has one and the refresh tick runs on that thread.
        handler2 = new PlaybackHandler(LivePlaybackCallback.this);
    }

    /**
     * Holds its owner only weakly so delayed messages queued here do not keep the callback
     * reachable; once the owner is collected every message is dropped.
     */
    public static class PlaybackHandler extends Handler {
        public final WeakReference<LivePlaybackCallback> ownerRef;

        public PlaybackHandler(LivePlaybackCallback owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            LivePlaybackCallback owner = ownerRef.get();
            if (owner != null) {
                switch (msg.what) {
                    // The refresh tick runs only while a player exists and re-posts itself after
                    // 1000 ms; it stops when player becomes null or when releasePlayer clears the
                    // handler's queue.
                    case MSG_REFRESH_POSITION:
                        if (owner.player != null) {
                            MediaMetadataCompat metadata = owner.mediaService.mediaSession.getController().getMetadata();
                            boolean isLiveMedia = owner.isLiveMetadata(metadata);
                            // For a live item the metadata duration is only raised here, never
                            // lowered: metadata at 60000 ms and a player duration of 65000 ms
                            // republishes 65000, while 55000 leaves it alone.
                            if (isLiveMedia && owner.player.getDuration() > metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)) {
                                owner.mediaService.mediaSession.setMetadata(new MediaMetadataCompat.Builder(metadata)
                                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, owner.player.getDuration())
                                        .build());
                            }

                            PlaybackStateCompat pbstate = owner.stateBuilder.build();
                            // The converted value with the true flag is compared against
                            // liveEdgeTime; the false-flag conversion further down supplies the
                            // date-time placed in the extras.
                            long methodTime = Utils.convertTimeToPosition(owner.dateTimeMap, owner.player.getCurrentPosition(), true);
                            // A new state is published only when the buffered position changed, a
                            // live position went backwards from the last published one, or the
                            // converted time changed; otherwise the session state is left as it is
                            // for this tick.
                            if (owner.player.getBufferedPosition() != pbstate.getBufferedPosition() ||
                                    (isLiveMedia && owner.player.getCurrentPosition() < pbstate.getPosition()) ||
                                    methodTime != owner.liveEdgeTime) {
                                PlaybackSession session = owner.mediaService.mediaSession;
                                PlaybackStateCompat.Builder stateBuilder = owner.stateBuilder.setBufferedPosition(owner.player.getBufferedPosition());
                                stateBuilder = stateBuilder.setState(owner.playbackState, owner.player.getCurrentPosition(), owner.getPlaybackSpeed());
                                // Fresh extras replace the builder's previous ones, and
                                // live_date_time is added only for a non-zero conversion, so a
                                // stream without program date-time carries no such key.
                                Bundle extras = new Bundle();
                                long methodTime2 = Utils.convertTimeToPosition(owner.dateTimeMap, owner.player.getCurrentPosition(), false);
                                if (methodTime2 != 0) {
                                    extras.putLong("live_date_time", methodTime2);
                                }
                                stateBuilder = stateBuilder.setExtras(extras);
                                session.setPlaybackStateIfCurrent(owner, stateBuilder.build());
                                // liveEdgeTime advances only after a publish, so the next tick
                                // compares against what the session actually last received.
                                owner.liveEdgeTime = methodTime;
                            }

                            owner.handler2.sendEmptyMessageDelayed(MSG_REFRESH_POSITION, 1000);
                        }
                        break;
                    case MSG_ON_BROADCAST_STATE_CHANGE:
                        // The broadcast-state message carries the state as an Integer in obj and
                        // the MediaInfo2 as a parcelable under the "live:" key of its data bundle.
                        onBroadcastStateChanged(owner, (Integer) msg.obj, ((MediaInfo2) msg.getData().getParcelable("live:")));
                        break;
                    case MSG_ON_START_TIME_CHANGED:
                        // A null start time removes broadcastStartTime from the extras instead of
                        // storing a null.
                        Long startTime = (Long) msg.obj;
                        if (startTime != null) {
                            SimpleArrayMap<String, Serializable> name_extra_temp = new SimpleArrayMap<>();
                            name_extra_temp.put("broadcastStartTime", startTime);
                            owner.mediaService.updateExtras(name_extra_temp);
                        } else {
                            String[] startTimeKeyList = {"broadcastStartTime"};
                            owner.mediaService.removeExtras(startTimeKeyList);
                        }
                        break;
                    case MSG_ON_CCU_CHANGED:
                        // A null count is passed through; sendLiveStatistic then removes the key
                        // and reports 0.
                        Integer ccu = (Integer) msg.obj;
                        sendLiveStatistic(owner, ccu, "live_statistics_ccu");
                        break;
                    case MSG_ON_HIT_COUNT_CHANGED:
                        Integer hitCount = (Integer) msg.obj;
                        sendLiveStatistic(owner, hitCount, "live_statistics_hit_count");
                        break;

                }
            }
        }
    }

    /**
     * A non-null value is stored in the service extras under the given key, while null removes the
     * key; either way a session event named after the key is sent, for example ccu 12 stores and
     * sends 12 and a null ccu removes the key and sends 0.
     */
    public static void sendLiveStatistic(LivePlaybackCallback owner, @Nullable Integer value, String liveStatisticsKey) {
        if (value != null) {
            if (!TextUtils.isEmpty(liveStatisticsKey)) {
                SimpleArrayMap<String, Serializable> name_extra_temp = new SimpleArrayMap<>();
                name_extra_temp.put(liveStatisticsKey, value);
                owner.mediaService.updateExtras(name_extra_temp);
            }
        } else {
            String[] removeList = {liveStatisticsKey};
            owner.mediaService.removeExtras(removeList);
        }

        Bundle data = new Bundle();
        data.putInt(liveStatisticsKey, value != null ? value : 0);
        owner.mediaService.mediaSession.sendSessionEvent(liveStatisticsKey, data);
    }

    /**
     * stopLive runs before the error is published, detaching the observers and stopping the
     * listener; the state then carries ERROR_CODE_APP_ERROR with SOCKET_CONNECTION_ERROR and the
     * exception text from Utils.message.
     */
    public static void onLiveError(LivePlaybackCallback owner, Exception e) {
        owner.stopLive();

        owner.playbackState = PlaybackStateCompat.STATE_ERROR;
        Bundle extras = new Bundle();
        extras.putString("EVENT_PLAYER_ERROR_MESSAGE", Utils.message(e));
        owner.mediaService.mediaSession.setPlaybackStateIfCurrent(owner, owner.stateBuilder.setState(owner.playbackState,
                0L, owner.getPlaybackSpeed())
                .setErrorMessage(PlaybackStateCompat.ERROR_CODE_APP_ERROR, "SOCKET_CONNECTION_ERROR")
                .setExtras(extras).build());
    }

    private void stopLive() {
        // Returns at once when there is no listener; the lifecycle owner may already be null when
        // the observers are removed.
        if (liveEventListener == null) {
            return;
        }

        liveEventListener.getBroadcastStateV2().removeObservers(lifecycleOwner);
        liveEventListener.getBroadcastStartTimeInMS().removeObservers(lifecycleOwner);
        liveEventListener.getCCU().removeObservers(lifecycleOwner);
        liveEventListener.getHitCount().removeObservers(lifecycleOwner);
        // The owner is marked DESTROYED and dropped, so a later live session needs a new
        // lifecycleOwner before it can observe again.
        if (lifecycleOwner != null) {
            lifecycleOwner.markState(Lifecycle.State.DESTROYED);
            lifecycleOwner = null;
        }

        liveEventListener.stop();
    }

    /**
     * A media id starting with "live:" marks a live item: "live:42" gives true, "12345" gives
     * false, and null metadata or a missing or empty id also give false.
     */
    public final boolean isLiveMetadata(MediaMetadataCompat metadata) {
        return metadata != null &&
                !TextUtils.isEmpty(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) &&
                metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).startsWith("live:");
    }

    public final void setReadyState() {
        // Acts only on a CONNECTING state, which becomes STOPPED with PLAY_FROM_MEDIA_ID as the
        // sole action and the error message cleared; any other state is left as is. It uses
        // setPlaybackState rather than the IfCurrent variant used elsewhere.
        if (playbackState == PlaybackStateCompat.STATE_CONNECTING) {
            playbackState = PlaybackStateCompat.STATE_STOPPED;
            mediaService.mediaSession.setPlaybackState(stateBuilder.setState(playbackState,
                    0L, getPlaybackSpeed())
                    .setActions(PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
                    .setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, null)
                    .build());
        }
    }

    // Broadcast states 1, 3 and 5 count as broadcasting.
    public final boolean isLiveBroadcasting() {
        // Reads the raw state written by onBroadcastStateChanged; absent extras or an absent key
        // count as 0, which is not broadcasting.
        Bundle extras = getServiceExtras();
        int broadcastingState = extras != null ? extras.getInt("broadcastingStateV2", 0) : 0;
        return broadcastingState == 1 ||
                broadcastingState == 3 ||
                broadcastingState == 5;
    }

    @Override
    public void pausePlayback() {
        super.pausePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPlay() {
        // The first play after a reset sends a "start" event with autoPlay false; the ready flag
        // blocks repeats until resetPlayback clears it, and prepareMedia may already have sent it
        // with autoPlay true.
        super.onPlay();
        if (!playbackTracker.ready) {
            playbackTracker.ready = true;
            playbackTracker.autoPlay = false;
            playbackTracker.sendEvent("start", null, null);
        }

        if (!mediaService.mediaSession.isActive()) {
            mediaService.mediaSession.setActive(true);
        }
    }

    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        // resetPlayback releases every player, stops the live listener and clears queue and extras
        // before the new id is looked up.
        resetPlayback();
        loadMediaById(mediaId, extras);
    }

    @Override
    public void onPlayFromUri(Uri uri, Bundle extras) {
        resetPlayback();
        // Empty metadata and extras are applied first so the previous item's id, duration and
        // flags do not remain on the session while the URI plays.
        applyMediaMetadata(new MediaInfo2(new MediaMetadataCompat.Builder().build(), new Bundle()));
        super.onPlayFromUri(uri, extras);

        if (!mediaService.mediaSession.isActive()) {
            mediaService.mediaSession.setActive(true);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // An HTTP response-code failure on a live item whose broadcast state is not 1, 3 or 5 is
        // dropped without an error state, for example a manifest request failing after the
        // broadcast moved to state 4; every other error reaches the superclass.
        if (error.type == ExoPlaybackException.TYPE_SOURCE && error.getSourceException() instanceof HttpDataSource.InvalidResponseCodeException) {
            MediaMetadataCompat metadata = mediaService.mediaSession.getController().getMetadata();
            if (metadata != null && metadata.containsKey(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) &&
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).startsWith("live:") &&
                    !isLiveBroadcasting()) {
                return;
            }
        }

        super.onPlayerError(error);
    }

    @Override
    public void onSeekTo(long position) {
        // Seeks are tracked only for non-live playback: with no progress pending the new position
        // in seconds is just recorded, while a pending session first reports progress up to the
        // seek, then moves the position and schedules the next tick.
        RevealerEventReporter tracker = playbackTracker;

        if (!tracker.isLive()) {
            if (!tracker.pending) {
                tracker.reportedPosition = tracker.toSeconds(position);
            } else {
                tracker.reportProgress();
                tracker.reportedPosition = tracker.toSeconds(position);
                tracker.scheduleTick();
            }
        }

        super.onSeekTo(position);
    }

    @Override
    public void onSkipToNext() {
        // Next and previous move lastState by one and rely on playQueueItem to reject the result,
        // so previous at index 0 asks for -1 and does nothing.
        playQueueItem(mediaService.lastState + 1);
    }

    @Override
    public void onSkipToPrevious() {
        playQueueItem(mediaService.lastState - 1);
    }

    @Override
    public void onSkipToQueueItem(long id) {
        playQueueItem((int) id);
    }

    @Override
    public void onStop() {
        // Ends everything: players and live listener go through resetPlayback, then the session is
        // deactivated and the service asked to stop itself.
        resetPlayback();
        mediaService.mediaSession.setActive(false);
        mediaService.stopSelf();
    }

    // Loads the queue item at the given index, ignoring indexes outside the queue.
    public final void playQueueItem(int index) {
        // Only an index inside a non-null queue is played; then every registered callback's player
        // is released, not just this one's, before lastState records the index.
        List<MediaSessionCompat.QueueItem> queue = mediaService.mediaSession.getController().getQueue();
        if (queue != null && index >= 0 && queue.size() > index) {
            for (int i = 0; i < mediaService.callbacks.size(); i++) {
                mediaService.callbacks.valueAt(i).releasePlayer();
            }
            mediaService.lastState = index;
            MediaDescriptionCompat description = queue.get(index).getDescription();
            Bundle extras = new Bundle();
            // The queue item's media id is loaded with empty extras, and a "playlist|item" id goes
            // through loadVideo's playlist branch.
            loadVideo(description.getMediaId(), extras);
        }
    }

    @Override
    public void onPlaybackPrepared(Bundle extras) {
        MediaMetadataCompat metadata = mediaService.mediaSession.getController().getMetadata();
        boolean isLiveMedia = isLiveMetadata(metadata);
        // A live item jumps to the player's default position, which for a live stream is the live
        // edge, before playing; with no player nothing plays, while a non-live item plays at once.
        if (isLiveMedia) {
            if (player != null) {
                player.seekToDefaultPosition();
                onPlay();
            }
        } else {
            onPlay();
        }
    }

    @Override
    public void prepareMedia(MediaInfo2 mediaInfo, @Nullable Bundle info, boolean autoPlay) {
        // A null mediaInfo yields empty extras, so the IS_PUBLIC and render-type checks below
        // still work.
        Bundle mediaExtras = mediaInfo != null ? mediaInfo.getExtras() : new Bundle();

        // lastState of -1 means no queue item, and the builder then keeps its previous active id.
        int activeId = mediaService.lastState;
        if (activeId != -1) {
            stateBuilder.setActiveQueueItemId(activeId);
        }

        if (mediaInfo != null) {
            // Existing players on every registered callback are released before a new one is
            // built, but only when this callback currently holds a player.
            if (player != null) {
                for (int i = 0; i < mediaService.callbacks.size(); i++) {
                    mediaService.callbacks.valueAt(i).releasePlayer();
                }
            }
            // IS_PUBLIC defaults to true when missing; an explicit false reports 423, which maps
            // to NOT_PUBLIC, and skips building a player.
            if (!mediaExtras.getBoolean("IS_PUBLIC", true)) {
                // video is private.
                reportError(423, null);
                return;
            }
        }

        super.prepareMedia(mediaInfo, info, autoPlay);

        // The tracker is given the player the superclass just created so progress reports read its
        // position.
        playbackTracker.player = player;

        // The render type comes from the info bundle first, then the media extras, else 1; for
        // example a null info with KEY_VIDEO_RENDER_TYPE 2 in the extras stores 2.
        int renderType = 1;
        if (info != null && info.containsKey("KEY_VIDEO_RENDER_TYPE")) {
            renderType = info.getInt("KEY_VIDEO_RENDER_TYPE");
        } else if (mediaExtras.containsKey("KEY_VIDEO_RENDER_TYPE")) {
            renderType = mediaExtras.getInt("KEY_VIDEO_RENDER_TYPE");
        }
        if (!TextUtils.isEmpty("KEY_VIDEO_RENDER_TYPE")) {
            SimpleArrayMap<String, Serializable> vdoHeightHash = new SimpleArrayMap<>();
            vdoHeightHash.put("KEY_VIDEO_RENDER_TYPE", renderType);
            mediaService.updateExtras(vdoHeightHash);
        }

        // Starts the one-second refresh tick, which then keeps re-posting itself while a player
        // exists.
        handler2.sendEmptyMessageDelayed(MSG_REFRESH_POSITION, 1000);
        // onPrepareFromMediaId sets active to true, so a prepare-only request sends no start here
        // and onPlay later sends it with autoPlay false; a play request leaves active false and
        // sends start with autoPlay true.
        if (!mediaService.active && !playbackTracker.ready) {
            playbackTracker.ready = true;
            playbackTracker.autoPlay = true;
            playbackTracker.sendEvent("start", null, null);
        }
    }

    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                            LoadEventInfo loadEventInfo,
                            MediaLoadData mediaLoadData, IOException error,
                            boolean wasCanceled) {
        Bundle serviceExtras = getServiceExtras();
        // Load errors are handled only while broadcastingStateV2 is 1; in any other state, or with
        // no extras, they are ignored here.
        if ((serviceExtras != null ? serviceExtras.getInt("broadcastingStateV2", 0) : 0) != 1) {
            return;
        }
        if (error instanceof RtmpConnectionException || error instanceof RtmpStreamException) {
            // A position above zero means the stream had been playing, so fresh edge URLs are
            // requested; otherwise the next stored URL is tried.
            if (player.getCurrentPosition() > 0L) {
                // Already playing: request the edge stream again.
                MediaMetadataCompat metadata = mediaService.mediaSession.getController().getMetadata();
                loadRtmpEdgeStream(new MediaInfo2(metadata, getServiceExtras()));
            } else {
                // Not started yet: try the next RTMP url.
                MediaMetadataCompat metadata = mediaService.mediaSession.getController().getMetadata();
                Bundle extras = mediaService.mediaSession.getController().getExtras();
                if (extras != null) {
                    // The controller's extras are copied so the new index is written to a separate
                    // bundle that applyMediaMetadata then installs.
                    Bundle newExtras = new Bundle(extras);
                    String[] rtmpUrls = extras.getStringArray("KEY_LIVE_RTMP_URLS");
                    // The stored index moves forward by one: with URLs a, b and c and index 0 the
                    // player retries with b, while at index 2 the next index 3 is out of range and
                    // nothing further happens.
                    int nextIndex = extras.getInt("KEY_RTMP_URLS_INDEX") + 1;
                    if (nextIndex < rtmpUrls.length) {
                        String url = rtmpUrls[nextIndex];
                        newExtras.putInt("KEY_RTMP_URLS_INDEX", nextIndex);
                        MediaMetadataCompat newMetadata = new MediaMetadataCompat.Builder(metadata)
                                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, url).build();
                        MediaInfo2 mediaInfo = new MediaInfo2(newMetadata, newExtras);
                        // The new URI and index are published to the session before the player is
                        // rebuilt from the same info.
                        applyMediaMetadata(mediaInfo);
                        prepareMedia(mediaInfo, null, isAudioDisabled());
                    }
                }
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
        switch (playbackState) {
            case Player.STATE_BUFFERING: {
                MediaMetadataCompat metadata = mediaService.mediaSession.getController().getMetadata();
                // Buffering on a live item whose broadcast is no longer in state 1, 3 or 5 ends
                // playback through finishPlayback; otherwise the tracker only refreshes its
                // position.
                if (isLiveMetadata(metadata) && !isLiveBroadcasting()) {
                    finishPlayback();
                } else {
                    playbackTracker.updateReportedPosition();
                }
                break;
            }
            case Player.STATE_READY: {
                // When the session is PLAYING and no progress session is pending, one is opened,
                // seeded with the current position if none was recorded, and a tick is scheduled;
                // a PAUSED session only updates the position.
                if (this.playbackState == PlaybackStateCompat.STATE_PLAYING) {
                    RevealerEventReporter tracker = playbackTracker;
                    if (!tracker.pending) {
                        tracker.pending = true;
                        if (tracker.reportedPosition == null) {
                            tracker.reportedPosition = tracker.currentPosition();
                        }
                        tracker.scheduleTick();
                    }
                } else if (this.playbackState == PlaybackStateCompat.STATE_PAUSED) {
                    playbackTracker.updateReportedPosition();
                }

                MediaMetadataCompat metadata = mediaService.mediaSession.getController().getMetadata();
                // Unlike the refresh tick, this sync follows the player duration in both
                // directions; the metadata must be non-null here.
                if (metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) != player.getDuration()) {
                    mediaService.mediaSession.setMetadata(new MediaMetadataCompat.Builder(metadata)
                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.getDuration())
                            .build());
                }
                break;
            }
            case Player.STATE_ENDED: {
                RevealerEventReporter tracker = playbackTracker;
                // Any pending progress is flushed and cleared before the "end" event so the
                // tracker starts clean for the next item.
                if (tracker.pending) {
                    tracker.reportProgress();
                    tracker.reportedPosition = null;
                    tracker.pending = false;
                }
                tracker.sendEvent("end", null, null);
                // Auto-advance runs only while mediaService.enabled is set. ACTION_HAS_POSTROLL
                // clears it, and the content then advances once all ads have completed.
                if (!mediaService.enabled) {
                    return;
                }
                List<MediaSessionCompat.QueueItem> queue = mediaService.mediaSession.getController().getQueue();
                // At the last item or with no queue the repeat mode decides: REPEAT_MODE_ONE
                // reloads the current id, REPEAT_MODE_ALL plays item 0 when a queue exists, and
                // any other mode stops. For example with three items at index 1 item 2 plays next,
                // and at index 2 with REPEAT_MODE_ALL item 0 plays.
                if (queue == null || mediaService.lastState == queue.size() - 1) {
                    // End of the queue: follow the repeat mode.
                    int repeatMode = mediaService.mediaSession.getController().getRepeatMode();
                    if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE) {
                        mediaService.active = false;
                    } else if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL) {
                        mediaService.active = false;
                        mediaService.lastState = 0;
                        if (queue != null) {
                            playQueueItem(0);
                            return;
                        }
                    } else {
                        return;
                    }
                    // Without a queue both repeat modes reload the current metadata id through
                    // loadVideo with no extras.
                    loadVideo(mediaService.mediaSession.getController().getMetadata()
                            .getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), null);
                    return;
                }
                playQueueItem(mediaService.lastState + 1);
                break;
            }
        }

    }

    /**
     * Closes the tracker as in STATE_ENDED, tells the superclass the player ended with
     * playWhenReady false, then releases and drops the player so the refresh tick stops on its
     * next run.
     */
    private void finishPlayback() {
        RevealerEventReporter tracker = playbackTracker;
        if (tracker.pending) {
            tracker.reportProgress();
            tracker.reportedPosition = null;
            tracker.pending = false;
        }
        tracker.sendEvent("end", null, null);

        super.onPlayerStateChanged(false, Player.STATE_ENDED);
        player.release();
        player = null;

        // The noisy-audio receiver is unregistered only when abandonAudioFocus returns true.
        boolean focusLost = abandonAudioFocus();
        if (focusLost) {
            unregisterNoisyReceiver();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        // Video dimensions go into the service extras and are removed again in releasePlayer.
        SimpleArrayMap<String, Serializable> vdoHeightHash = new SimpleArrayMap<>();
        vdoHeightHash.put("KEY_VOD_VIDEO_HEIGHT", height);
        vdoHeightHash.put("KEY_VOD_VIDEO_WIDTH", width);
        mediaService.updateExtras(vdoHeightHash);
    }

    @Override
    public void releasePlayer() {
        // The superclass releases first; each pending call is then cancelled and nulled, and the
        // rtmp edge callback's onFailure reaches onApiFailure, which only logs a cancelled call.
        super.releasePlayer();
        if (videoDetailCall != null) {
            videoDetailCall.cancel();
            videoDetailCall = null;
        }
        if (viewingHistoryCall != null) {
            viewingHistoryCall.cancel();
            viewingHistoryCall = null;
        }
        if (playlistItemCall != null) {
            playlistItemCall.cancel();
            playlistItemCall = null;
        }
        if (liveDetailCall != null) {
            liveDetailCall.cancel();
            liveDetailCall = null;
        }
        if (rtmpEdgeCall != null) {
            rtmpEdgeCall.cancel();
            rtmpEdgeCall = null;
        }
        RevealerEventReporter tracker = playbackTracker;
        // The tracker records its position while it still holds the player, then both are cleared.
        tracker.updateReportedPosition();
        tracker.player = null;
        tracker.reportedPosition = null;
        // enabled returns to true so auto-advance works for the next item even after a post-roll
        // cleared it.
        mediaService.enabled = true;
        // Clears the refresh tick and any queued broadcast, start-time or statistic messages.
        handler2.removeCallbacksAndMessages(null);
        String[] removeList = {"KEY_VIDEO_RENDER_TYPE", "KEY_VOD_VIDEO_HEIGHT", "KEY_VOD_VIDEO_WIDTH",
                "KEY_AD_VIDEO_HEIGHT", "KEY_AD_VIDEO_WIDTH"};
        mediaService.removeExtras(removeList);
    }

    @Override
    public void onPrepareFromMediaId(String mediaId, Bundle extras) {
        // active is set after the reset cleared it, which keeps prepareMedia from sending the
        // autoPlay start event for a prepare-only request.
        resetPlayback();
        mediaService.active = true;
        loadMediaById(mediaId, extras);
    }

    public final void loadMediaById(String mediaId, Bundle extras) {

        String playlistId = null;
        String mediaIdcopy;

        // The id is split at the last "|": "pl|vid" gives playlist "pl" and media "vid", while
        // "a|b|c" gives playlist "a|b" and media "c".
        if (mediaId.contains("|")) {
            playlistId = mediaId.substring(0, mediaId.lastIndexOf("|"));
            mediaIdcopy = mediaId.substring(mediaId.lastIndexOf("|") + 1, mediaId.length());
        } else {
            mediaIdcopy = mediaId;
        }

        // Clear the previous queue before loading.
        mediaService.setQueue(null, null);
        mediaService.mediaSession.setQueueTitle(null);

        // The state moves to CONNECTING with speed 1.0 and a cleared error, which setReadyState
        // later relies on to move to STOPPED.
        playbackState = PlaybackStateCompat.STATE_CONNECTING;
        mediaService.mediaSession.setPlaybackStateIfCurrent(this, stateBuilder.setState(playbackState,
                0L, 1.0f)
                .setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, null)
                .build());

        if (!TextUtils.isEmpty(playlistId)) {
            playlistPending = false;
            playbackState = PlaybackStateCompat.STATE_CONNECTING;
            mediaService.mediaSession.setPlaybackStateIfCurrent(LivePlaybackCallback.this, stateBuilder.setState(playbackState,
                    0L, getPlaybackSpeed())
                    .setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, null)
                    .build());
            // PlaylistCallback receives the full original id, not the split parts, along with the
            // playlist id.
            mediaService.cmsService.getPlaylist(playlistId)
                    .enqueue(new PlaylistCallback(LivePlaybackCallback.this, playlistId, mediaId));
        } else {
            // The live check uses the original id, while the broadcast id comes from the part
            // after any "|": "live:77" looks up broadcast "77".
            if (mediaId.startsWith("live:")) {
                String broadcastId = mediaIdcopy.substring("live:".length());
                liveDetailCall = mediaService.cmsService.getLiveVideoDetailInPlayback(broadcastId);
                liveDetailCall.enqueue(new CmsLiveCallback(LivePlaybackCallback.this, extras));
            } else {
                loadVideo(mediaIdcopy, extras);
            }
        }

        // The session is activated after the lookups are enqueued, whatever branch was taken.
        if (!mediaService.mediaSession.isActive()) {
            mediaService.mediaSession.setActive(true);
        }
    }

    public final void loadVideo(String videoOrItemId, @Nullable Bundle extras) {
        // An id with "|" is split on every "|", but only the first two parts are used: "p1|i9"
        // fetches item i9 of playlist p1.
        if (videoOrItemId.contains("|")) {
            // from playlist
            String[] list = videoOrItemId.split("\\|");
            String playlistId = list[0];
            String playlistItemId = list[1];

            playlistItemCall = mediaService.cmsService.getPlaylistItemDetail(playlistId, playlistItemId);

            playlistItemCall.enqueue(new PlayerVideoCallback(LivePlaybackCallback.this, playlistId, extras));
        } else {
            // from video
            videoDetailCall = mediaService.cmsService.getVideoDetail(videoOrItemId);
            videoDetailCall.enqueue(new CmsInfoCallback(LivePlaybackCallback.this, extras));
        }
    }

    public final void resetPlayback() {
        // Tears down in order: idle-stop scheduling, queue state, every registered callback's
        // player, the live listener, then the tracker's identity fields and ready flag.
        mediaService.scheduleStopIfIdle();

        mediaService.active = false;
        mediaService.lastState = -1;
        stateBuilder.setActiveQueueItemId(-1);
        mediaService.setQueue(null, null);
        for (int i = 0; i < mediaService.callbacks.size(); i++) {
            mediaService.callbacks.valueAt(i).releasePlayer();
        }
        stopLive();

        playbackTracker.account = null;
        playbackTracker.videoId = null;
        playbackTracker.playlist = null;
        playbackTracker.displayTitle = null;
        playbackTracker.mode = null;
        playbackTracker.ready = false;
        playbackTracker.autoPlay = false;

        // The service extras are rebuilt under the shared lock, which onBroadcastStateChanged and
        // applyMediaMetadata also take, and getServiceExtras must be non-null here.
        synchronized (mediaService.lock) {
            Bundle extras = getServiceExtras();
            boolean disableAudio = extras.getBoolean("DISABLE_AUDIO");
            // The bundle is cleared in place and only two values return: {"DISABLE_AUDIO": true,
            // "KEY_X": 1} becomes DISABLE_AUDIO true plus EXTRA_FG_IS_ENABLED set from whether a
            // started notification exists.
            extras.clear();
            extras.putBoolean("EXTRA_FG_IS_ENABLED",
                    mediaService.notification != null && mediaService.notification.isStarted());
            extras.putBoolean("DISABLE_AUDIO", disableAudio);
            mediaService.mediaSession.setExtras(extras);
        }
    }

    public final void applyMediaMetadata(MediaInfo2 mediaInfo) {
        MediaMetadataCompat metadata = mediaInfo.getMetadata();
        Bundle extras = mediaInfo.getExtras();

        // Metadata is published before the extras, and KEY_C_URL is removed from the caller's own
        // bundle, which the caller then also sees.
        mediaService.mediaSession.setMetadata(metadata);

        if (extras.containsKey("KEY_C_URL")) {
            extras.remove("KEY_C_URL");
        }
        synchronized (mediaService.lock) {
            Bundle serviceExtras = getServiceExtras();
            if (serviceExtras != null) {
                // DISABLE_AUDIO and EXTRA_FG_IS_ENABLED, the same two keys resetPlayback keeps,
                // are passed with both bundles to Utils.copyValue before the new extras replace
                // the session's.
                Utils.copyValue(serviceExtras, extras, "DISABLE_AUDIO");
                Utils.copyValue(serviceExtras, extras, "EXTRA_FG_IS_ENABLED");
            }
            mediaService.mediaSession.setExtras(extras);
        }
    }

    public static void onBroadcastStateChanged(LivePlaybackCallback owner, int broadcastState,
                                               MediaInfo2 mediaInfo) {
        Bundle mediaExtras = mediaInfo.getExtras();
        boolean lowLatencyEnabled = false;

        synchronized (owner.mediaService.lock) {
            Bundle extras = owner.getServiceExtras();
            // The raw state is stored as broadcastingStateV2 and then two labels are derived from
            // it, all under the lock before the session extras are replaced.
            extras.putInt("broadcastingStateV2", broadcastState);
            String newState = null;
            // broadcastingState is live for 1 and waitingForStream for 3; every other state
            // removes it through the null value.
            switch (broadcastState) {
                case 1:
                    newState = "live";
                    break;
                case 3:
                    newState = "waitingForStream";
                    break;
            }
            owner.putOrRemoveString(extras, "broadcastingState", newState);

            newState = null;
            // eventState is started for 1 and 3, ready for 2 and ended for 4; state 5 and unknown
            // states remove it. For example state 2 removes broadcastingState and writes
            // eventState ready.
            switch (broadcastState) {
                case 1:
                case 3:
                    newState = "started";
                    break;
                case 2:
                    newState = "ready";
                    break;
                case 4:
                    newState = "ended";
                    break;
                default:
                    break;
            }
            owner.putOrRemoveString(extras, "eventState", newState);
            owner.mediaService.mediaSession.setExtras(extras);

        }

        // Low latency comes from the LOW_LATENCY flag of the nested KEY_LIVE_EXTRA bundle and
        // defaults to false.
        if (mediaExtras.containsKey("KEY_LIVE_EXTRA")) {
            // low delay
            Bundle liveExtra = mediaExtras.getBundle("KEY_LIVE_EXTRA");
            lowLatencyEnabled = liveExtra.getBoolean("LOW_LATENCY", false);
        }

        switch (broadcastState) {
            case 1:
                // A live broadcast with low latency fetches RTMP edge URLs first; otherwise the
                // item is prepared directly.
                if (mediaExtras.containsKey("KEY_LIVE_EXTRA") && lowLatencyEnabled) {
                    owner.loadRtmpEdgeStream(mediaInfo);
                } else {
                    owner.prepareMedia(mediaInfo, null, owner.isAudioDisabled());
                }
                break;
            case 2:
                Bundle infoExtras = mediaInfo.getExtras();
                // In state 2 a running player is finished when low latency or dvr_enabled is on;
                // otherwise the session falls back through setReadyState, which only changes a
                // CONNECTING state.
                if ((lowLatencyEnabled || (infoExtras != null && infoExtras.getBoolean("dvr_enabled")))
                        && owner.player != null) {
                    owner.finishPlayback();
                    return;
                }
                owner.setReadyState();
                break;
            case 3:
                owner.setReadyState();
                break;
            case 4:
                // State 4 detaches the live listener before the ready fallback, so no further
                // broadcast updates arrive.
                owner.stopLive();
                owner.setReadyState();
                break;
            case 5:
                // State 5 finishes only a low-latency player; other players keep running.
                if (lowLatencyEnabled && owner.player != null) {
                    owner.finishPlayback();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        // Only HLS manifests produce a date-time map; a parse failure or another manifest type
        // leaves the previous map in place.
        if (manifest instanceof HlsManifest) {
            try {
                dateTimeMap = Utils.getProgramDateTimeMap(((HlsManifest) manifest));
            } catch (ParserException e) {
            }
        }
    }

    @Override
    public void onCustomAction(String action, Bundle extras) {
        super.onCustomAction(action, extras);

        switch (action) {
            case "PLAY_AT_LIVE_EDGE":
                Bundle extra = mediaService.mediaSession.getController().getExtras();
                boolean isLiveMedia = isLiveMetadata(mediaService.mediaSession.getController().getMetadata());
                // Jumping to the live edge needs a live item with dvr_enabled and without
                // LOW_LATENCY in the controller extras, which must be non-null here.
                if (isLiveMedia && extra.getBoolean("dvr_enabled") && !extra.getBoolean("LOW_LATENCY")) {
                    if (player != null) {
                        player.seekToDefaultPosition();
                        onPlay();
                    }
                }
                break;
            case "COMMAND_SET_LOCATION":
                // The class loader is set before reading the parcelable so the Location can be
                // unmarshalled from the caller's bundle.
                extras.setClassLoader(Location.class.getClassLoader());
                Location location = extras.getParcelable("KEY_LOCATION");
                playbackTracker.location = location;
                break;
            case "COMMAND_FOREGROUND": {
                setAudioDisabled(false);
                extras.setClassLoader(NotificationOptions.class.getClassLoader());
                NotificationOptions options = extras.getParcelable("KEY_NOTIFICATION_OPTIONS");
                PrivobexMediaService service = mediaService;
                if (options != null && !TextUtils.isEmpty(options.getTargetActivityClassName())) {
                    try {
                        Context context = service.getApplicationContext();
                        // Request code 99 with FLAG_UPDATE_CURRENT makes repeated foreground
                        // commands update the same PendingIntent to the named activity instead of
                        // creating new ones.
                        PendingIntent sessionActivity = PendingIntent.getActivity(context, 99,
                                new Intent(context, Class.forName(options.getTargetActivityClassName())),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        service.mediaSession.setSessionActivity(sessionActivity);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // The instanceof check installs the crash handler once, so repeated foreground
                // commands do not wrap it again.
                if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashNotificationHandler)) {
                    Thread.setDefaultUncaughtExceptionHandler(new CrashNotificationHandler(new MediaServiceHolder(service)));
                }
                // Any existing notification is stopped before a new manager is built and started.
                if (service.notification != null) {
                    service.notification.stop();
                }
                try {
                    (service.notification = new MediaNotificationManager(service, options)).start();
                    // EXTRA_FG_IS_ENABLED becomes true only after start returns; a RemoteException
                    // from start leaves the flag unchanged.
                    SimpleArrayMap<String, Serializable> name_extra_temp = new SimpleArrayMap<>();
                    name_extra_temp.put("EXTRA_FG_IS_ENABLED", true);
                    service.updateExtras(name_extra_temp);
                } catch (RemoteException e) {
                }
                break;
            }
            case "COMMAND_STOP_FOREGROUND":
                // Only a present notification is stopped, and only then is the foreground flag
                // cleared.
                if (mediaService.notification != null) {
                    mediaService.notification.stop();
                    SimpleArrayMap<String, Serializable> name_extra_temp = new SimpleArrayMap<>();
                    name_extra_temp.put("EXTRA_FG_IS_ENABLED", false);
                    mediaService.updateExtras(name_extra_temp);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommand(String command, Bundle extras, ResultReceiver receiver) {
        super.onCommand(command, extras, receiver);
        switch (command) {
            case "COMMAND_GET_LOCATION":
                Bundle bundle = new Bundle();
                // Replies with result code 0 and the last location set by COMMAND_SET_LOCATION,
                // which may be null; the receiver must be non-null.
                bundle.putParcelable("KEY_LOCATION", playbackTracker.location);

                receiver.send(0, bundle);
                break;
            default:
                break;
        }
    }

    public static void onApiFailure(LivePlaybackCallback owner,
                                    Call<?> call, Throwable t) {
        // A cancelled call only logs a warning; any other failure becomes ERROR_CODE_APP_ERROR
        // with DATA_DESERIALIZE_ERROR for a JsonDataException and NETWORK_ERROR otherwise, such as
        // a timeout.
        if (call != null && call.isCanceled()) {
            Log.w(TAG, "Api call is cancelled");
        } else {
            String errorCode = t instanceof JsonDataException ? "DATA_DESERIALIZE_ERROR" : "NETWORK_ERROR";
            // videoDetailCall is cleared for whichever call failed, and the throwable's message
            // goes into the error extras.
            owner.videoDetailCall = null;
            owner.playbackState = PlaybackStateCompat.STATE_ERROR;
            Bundle eventInstance = new Bundle();
            eventInstance.putString("EVENT_PLAYER_ERROR_MESSAGE", Utils.message(t));
            owner.mediaService.mediaSession.setPlaybackStateIfCurrent(owner, owner.stateBuilder.setState(owner.playbackState,
                    0L, owner.getPlaybackSpeed())
                    .setErrorMessage(PlaybackStateCompat.ERROR_CODE_APP_ERROR, errorCode)
                    .setExtras(eventInstance)
                    .build());
        }
    }

    public static void onVideoDetailResponse(final LivePlaybackCallback owner, final Response<?> response,
                                             final CmsServiceEndPoint.Video2 video, String videoId, final Bundle extras) {
        if (response.isSuccessful()) {
            // A successful response with no body ends in ERROR_CODE_ACTION_ABORTED with NOT_FOUND;
            // otherwise the video argument, not the body, supplies the details.
            if (response.body() == null) {
                owner.playbackState = PlaybackStateCompat.STATE_ERROR;
                owner.mediaService.mediaSession.setPlaybackStateIfCurrent(owner, owner.stateBuilder.setState(owner.playbackState,
                        0L, owner.getPlaybackSpeed())
                        .setErrorMessage(PlaybackStateCompat.ERROR_CODE_ACTION_ABORTED, "NOT_FOUND")
                        .build());
            } else {
                CmsServiceEndPoint.Video2 mediaInformation = video;
                String vodId = mediaInformation.id;

                // The TaskCompletionSource lets both paths reach one listener: the viewing-history
                // callback completes it asynchronously, while a disabled history completes it at
                // once with -1.
                TaskCompletionSource<Long> calltask = new TaskCompletionSource<>();
                if (mediaInformation.viewing_history_enabled) {
                    owner.viewingHistoryCall = owner.mediaService.cmsService.getViewingHistory();
                    owner.viewingHistoryCall.enqueue(new SeekPositionCallback(owner, vodId, calltask));
                } else {
                    // No viewing history: no position to resume from.
                    calltask.setResult(-1L);
                }
                // PlayVideoOnComplete runs once the resume position is known and receives the
                // video, its id and the original extras.
                calltask.getTask().addOnCompleteListener(new PlayVideoOnComplete(owner, mediaInformation, videoId, extras));
            }
        } else {
            String streamError = null;
            // The error body text is passed to reportError as the message, or the exception text
            // if reading the body fails; a failed response with no error body reports nothing.
            if (response.errorBody() != null) {
                try {
                    streamError = response.errorBody().string();
                } catch (IOException e) {
                    streamError = Utils.message(e);
                }

                owner.reportError(response.code(), streamError);
            }
        }
    }
}
