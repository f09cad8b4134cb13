/*
 * Acts as a media browser service that answers browse and item requests from connected controllers
 * by calling a remote content API through Retrofit, and owns the playback session those
 * controllers drive. onGetRoot admits a client only when a credential is authorized and an
 * identity token is known. It then prepares the shared OkHttp client with a disk cache, builds the
 * API service, installs the session callbacks and returns the application label as the root id.
 * onLoadChildren and onLoadItem depend on that state: they route media ids by prefix to paged or
 * unpaged API calls whose callbacks answer the detached result later. childrenCache links the two,
 * since live item loads fill it and child loads read it, while session extras are changed under a
 * lock.
 */
package io.privobex.android.sdk.media;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.jalderio.android.httptask.jaldeRioHttpUtils;
import com.squareup.moshi.JsonDataException;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;
import io.privobex.android.sdk.media.info.MediaIdUtils;
import io.privobex.android.sdk.media.info.MediaInfo2;

import app.media.live.AdMediaSessionCallback;
import app.media.live.LiveEventCallback;
import app.media.live.LivePlaybackCallback;
import app.media.live.MediaPlaybackCallback;
import app.media.live.PlaybackSession;
import app.media.live.PlaylistItemsCallback;
import app.media.live.VideoArrayCallback;
import app.media.live.VideoListCallback;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class PrivobexMediaService extends MediaBrowserServiceCompat {

    /**
     * Used as the log tag when a metadata update is rejected.
     */
    public static final String logTag = PrivobexMediaService.class.getSimpleName();

    /**
     * Guards the read-modify-write of the session extras in updateExtras and removeExtras, so
     * concurrent updates cannot lose each other's keys.
     */
    @SuppressWarnings("WeakerAccess")
    public final Object lock = new Object();

    /**
     * Created once in onGetRoot with a content entry and an ad entry. The content entry is
     * installed as the session callback and is stopped in onDestroy.
     */
    public SimpleArrayMap<String, MediaPlaybackCallback> callbacks;
    public int lastState = -1;
    /**
     * Created in onCreate and released in onDestroy; every other method assumes it exists.
     */
    public PlaybackSession mediaSession;

    /**
     * Set by onBind and onRebind, cleared by onUnbind.
     */
    public boolean bound;
    public boolean active = false;
    public boolean enabled = true;
    public io.privobex.android.sdk.media.notification.MediaNotificationManager notification;
    /**
     * Created while the service is constructed on the main thread, so the delayed idle check runs
     * on the main looper.
     */
    public Handler handler = new Handler();

    /**
     * Taken from the KEY_IDENTITY root hint. A new token discards cmsService so the API client is
     * rebuilt for that identity.
     */
    public Identity identity;
    /**
     * Root id handed to browsers; loadChildren treats any parent id starting with it as the
     * on-demand video list.
     */
    public String appName;
    public String queueTitle;
    public CmsServiceEndPoint cmsService;
    /**
     * Holds child lists keyed by parent id: onLoadItem stores sub-videos under the full "live:"
     * id, and the playlist branch reads by playlist id. Cleared in onDestroy.
     */
    public SimpleArrayMap<String, List<MediaBrowserCompat.MediaItem>> childrenCache;

    /**
     * Maps an HTTP status to a browser error reason and sends it as a session event; for example
     * 423 gives NOT_PUBLIC and 500 gives UNKNOWN.
     */
    public static void reportHttpError(PrivobexMediaService service, int httpCode,
                                        String message) {
        String reason;
        switch (httpCode) {
            case 403:
                reason = "MEDIA_PERMISSION_DENIAL";
                break;
            case 404:
                reason = "NOT_FOUND";
                break;
            case 423:
                reason = "NOT_PUBLIC";
                break;
            default:
                reason = "UNKNOWN";
        }

        service.sendBrowserError(reason, message);
    }

    /**
     * Routes a browse request by parent id prefix and answers asynchronously. The on-demand branch
     * is tested first, then "live:" (one broadcast's videos), then "lives" (the live list).
     * Anything else is treated as a playlist id, possibly carrying paging information.
     */
    public final void loadChildren(final String parentMediaId,
                             final Result<List<MediaBrowserCompat.MediaItem>> result,
                             @Nullable Bundle options) {
        // The result is answered from network callbacks after this method returns, so it must be
        // detached first or the browser framework throws.
        result.detach();
        if (parentMediaId.startsWith(appName) || parentMediaId.startsWith("vods")) { // VOD
            VideoListCallback callback = new VideoListCallback(this, result,
                    parentMediaId);
            Call call;
            // A paged id carries a token for the next page; an empty token means there is no
            // further page, so null is sent and no request is made.
            if (MediaIdUtils.hasPaging(parentMediaId)) {
                String paging = MediaIdUtils.getPaging(parentMediaId);
                if (TextUtils.isEmpty(paging)) {
                    result.sendResult(null);
                    return;
                }
                call = cmsService.getVideoInfoPaging(paging);
            } else {
                // The two-argument onLoadChildren passes null options, so these defaults carry
                // that case: newest first, with no owner or category filter.
                String sort = Utils.getStringOrDefault(options, "sort",
                        "-created_at");
                String owner = Utils.getStringOrDefault(options, "owner_member_id",
                        null);
                String category = Utils.getStringOrDefault(options,
                        "category_ids", null);
                call = cmsService.getVideoInfo(sort, owner, category);
            }
            call.enqueue(callback);
        } else if (parentMediaId.startsWith("live:")) {
            // A broadcast whose videos were cached by onLoadItem is answered without a request;
            // otherwise the detail call and LiveEventCallback fill the result.
            if (childrenCache.containsKey(parentMediaId)) {
                result.sendResult(childrenCache.get(parentMediaId));
            } else {
                // Strips the prefix, so "live:42" requests broadcast "42".
                String mediaId = parentMediaId.substring("live:".length());
                cmsService.getLiveVideoDetailInBrowsing(mediaId)
                        .enqueue(new LiveEventCallback(this, result));
            }
        } else if (parentMediaId.startsWith("lives")) {
            VideoArrayCallback callback = new VideoArrayCallback(this, result,
                    parentMediaId);
            Call call;
            if (MediaIdUtils.hasPaging(parentMediaId)) {

                String paging = MediaIdUtils.getPaging(parentMediaId);
                if (TextUtils.isEmpty(paging)) {
                    result.sendResult(null);
                    return;
                }
                call = cmsService.getLiveVideoInfoPaging(paging);

            } else {
                // Live lists default to newest start time and additionally accept status and type
                // filters.
                String sort = Utils.getStringOrDefault(options, "sort",
                        "-start_time");
                String owner = Utils.getStringOrDefault(options, "owner_member_id",
                        null);
                String category = Utils.getStringOrDefault(options,
                        "category_ids", null);
                String status = Utils.getStringOrDefault(options, "status",
                        null);
                String type = Utils.getStringOrDefault(options, "types",
                        null);
                call = cmsService.getLiveVideoInfo(sort, owner, category, status, type);
            }
            call.enqueue(callback);
        } else { // Playlist
            // Splits the parent id into the playlist id (the cache key) and its paging part.
            String playlistId = MediaIdUtils.getId(parentMediaId);
            String paging = MediaIdUtils.getPaging(parentMediaId);
            List<MediaBrowserCompat.MediaItem> playlist = null;
            // A page is served from cache only when a non-null list is cached for the playlist and
            // the id asks for a page.
            if (childrenCache.containsKey(playlistId)
                    && childrenCache.get(playlistId) != null
                    && MediaIdUtils.hasPaging(parentMediaId)) {

                playlist = childrenCache.get(playlistId);
                int start = MediaIdUtils.getPagingStart(paging);
                // Clamps the inclusive paging end to the last index, then adds one to get
                // subList's exclusive bound. With 10 cached items, start 5 and end 7, this gives 8
                // and returns items 5 to 7. With start 10 the bounds check fails and the request
                // goes remote.
                int end = Math.min(MediaIdUtils.getPagingEnd(paging), playlist.size() - 1) + 1;
                // parameters check
                if (playlist.size() > start && start >= 0 && end >= 0 && start <= end) {
                    // IllegalArgumentException: fromIndex(xxx) > toIndex(xxx)
                    playlist = playlist.subList(start, end);
                    result.sendResult(playlist);
                    return; // cached page found, no remote request needed
                }
                // Cleared so that a cache miss never leaks the whole cached list through the
                // empty-paging answer below.
                playlist = null;
            }

            // Receives both ids so it can answer the request and relate the loaded items to the
            // playlist.
            PlaylistItemsCallback callback =
                    new PlaylistItemsCallback(this, result, parentMediaId, playlistId);
            Call call;
            if (!MediaIdUtils.hasPaging(parentMediaId)) {
                // An unpaged request passes the whole parent id, not the extracted playlist id.
                call = cmsService.getPlaylistItemInfo(parentMediaId);
            } else {

                // An empty token here sends the null playlist, ending paging without a request.
                paging = MediaIdUtils.getPaging(parentMediaId);
                if (TextUtils.isEmpty(paging)) {
                    result.sendResult(playlist);
                    return;
                }
                call = cmsService.getPlaylistItemInfoPaging(paging);
            }
            call.enqueue(callback);
        }
    }

    /**
     * When the user removes the task, the notification is stopped and controllers are told through
     * the session extras that foreground mode is off before the service stops itself.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (notification != null) {
            notification.stop();
            SimpleArrayMap<String, Serializable> extras = new SimpleArrayMap<>();
            extras.put("EXTRA_FG_IS_ENABLED", false);
            updateExtras(extras);
        }
        stopSelf();
    }

    /**
     * Merges the requested values into the current session extras, writing only keys whose value
     * differs. setExtras is called once, and only if something changed. With extras {a:1},
     * requesting {a:1, b:2} adds b and publishes once, while requesting {a:1} publishes nothing.
     */
    public void updateExtras(SimpleArrayMap<String, Serializable> requested) {
        synchronized (lock) {
            boolean hasChanges = false;
            Bundle b = getExtras();
            for (int i = 0; i < requested.size(); i++) {
                String key = requested.keyAt(i);
                Serializable obj = requested.valueAt(i);
                Object old = b.get(key);
                if (!Utils.equals(obj, old)) {
                    b.putSerializable(key, obj);
                    hasChanges = true;
                }
            }
            if (hasChanges) {
                mediaSession.setExtras(b);
            }
        }
    }

    /**
     * Rebuilds the current metadata with one string replaced. An empty key or null value is
     * ignored, and the IllegalArgumentException that MediaMetadataCompat.Builder throws for a key
     * of another type is logged instead of propagated.
     */
    public void updateMetadata(String key, String value) {
        if (TextUtils.isEmpty(key) || value == null) return;
        try {
            MediaMetadataCompat metadata =
                    new MediaMetadataCompat.Builder(mediaSession.getController().getMetadata())
                            .putString(key, value).build();
            mediaSession.setMetadata(metadata);
        } catch (IllegalArgumentException e) {
            Log.w(logTag, "Update MediaMetadata failed: " + e);
        }
    }

    /**
     * Deletes the given keys from the session extras, skipping null, empty or absent keys, and
     * publishes only if at least one was removed.
     */
    public void removeExtras(String[] keys) {
        if (keys == null) return;
        synchronized (lock) {
            boolean hasChanges = false;
            Bundle b = getExtras();
            for (String k : keys) {
                if (!TextUtils.isEmpty(k) && b.containsKey(k)) {
                    b.remove(k);
                    hasChanges = true;
                }
            }
            if (hasChanges) mediaSession.setExtras(b);
        }
    }

    public boolean isBound() {
        return bound;
    }

    /**
     * Remembers the queue title and publishes the queue to the session.
     */
    public void setQueue(String title, List<MediaSessionCompat.QueueItem> queue) {
        queueTitle = title;
        mediaSession.setQueue(queue);
    }

    /**
     * Builds the member Retrofit client for the current identity, with an interceptor that adds
     * the app token header to every outgoing request.
     */
    public void createCmsService() {
        Retrofit retrofit = io.privobex.android.sdk.authentication.internal.Utils.createMemberRetrofit(
                "https://app.privobex.net", identity, new Interceptor[]{new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain)
                            throws IOException {
                        // The key is read on each request rather than captured once, so the header
                        // follows the current credential.
                        return chain.proceed(chain.request().newBuilder()
                                .addHeader("X-App-Token", Credential.getKey()).build());
                    }
                }});
        cmsService = retrofit.create(CmsServiceEndPoint.class);
    }

    /**
     * Reports a browse failure to controllers as a session event carrying the reason and message
     * in a bundle.
     */
    public final void sendBrowserError(@PrivobexMediaCore.ErrorReason.ErrorReasonType String reason,
                                  String message) {
        Bundle reasonBundle = new Bundle();
        reasonBundle.putString("KEY_MEDIA_BROWSER_ERROR_REASON", reason);
        reasonBundle.putString("KEY_MEDIA_BROWSER_ERROR_MESSAGE", message);
        mediaSession.sendSessionEvent("EVENT_MEDIA_BROWSER_SERVICE_ERROR",
                reasonBundle);
    }

    /**
     * Stops the service three seconds later if the session is not playing. An unknown (null)
     * playback state keeps the service alive.
     */
    public void scheduleStopIfIdle() {
        // Clears every pending task on the handler, so repeated calls leave only the newest idle
        // check.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlaybackStateCompat state =
                        mediaSession.getController().getPlaybackState();
                if (state != null && state.getState() != PlaybackStateCompat.STATE_PLAYING) {
                    stopSelf();
                }
            }
        }, 3000L);
    }

    /**
     * Returns the controller's extras bundle; updateExtras and removeExtras edit this bundle and
     * then publish it.
     */
    public Bundle getExtras() {
        return mediaSession.getController().getExtras();
    }

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        return super.onBind(intent);
    }

    /**
     * The session is created with the media button receiver component so hardware media buttons
     * reach it; the child cache starts empty.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        jaldeRioHttpUtils.getOkHttpClient();
        mediaSession = new PlaybackSession(this, PrivobexMediaService.class.getSimpleName(),
                new ComponentName(getPackageName(), MediaButtonReceiver.class.getName()), null);
        childrenCache = new SimpleArrayMap<>();
    }

    /**
     * Stops content playback and the notification, clears cached lists and pending idle checks,
     * and detaches the callback before releasing the session.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callbacks != null) {
            // callbacks is non-null only after onGetRoot, which always adds this key, so the
            // lookup cannot return null here.
            callbacks.get("ACTION_PLAY_CONTENT").onStop();
        }
        if (notification != null) {
            notification.stop();
        }
        childrenCache.clear();
        handler.removeCallbacksAndMessages(null);
        mediaSession.setCallback(null);
        mediaSession.release();
    }

    /**
     * Returning null rejects the connecting client. This happens when no authorized credential
     * exists, even after reading the hints, or when no identity token has ever been supplied.
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
                                 @Nullable Bundle rootHints) {

        // reset Credential if it provide new Credential from remote
        if (!Credential.isAuthorized()) {
            if (rootHints == null) {
                return null;
            }
            Bundle b = rootHints.getBundle("KEY_CREDENTIAL");
            if (b == null) {
                return null;
            }
            // The class loader must be set before unparceling, or the framework cannot resolve the
            // credential class from the nested bundle.
            b.setClassLoader(Credential.class.getClassLoader());
            b.getParcelable("KEY_CREDENTIAL");
        }

        // Authorization is checked again, since reading the hint is what may have supplied the
        // credential.
        if (!Credential.isAuthorized()) {
            return null;
        }

        Credential.setContext(this);

        // A changed token drops cmsService so it is rebuilt at the lazy creation below; an empty
        // token means the guest identity. Without the hint, a previously stored identity is
        // reused.
        if (rootHints != null && rootHints.containsKey("KEY_IDENTITY")) {
            String token = rootHints.getString("KEY_IDENTITY");
            if (identity != null && !TextUtils.equals(identity.getToken(), token)) {
                cmsService = null;
            }
            if (!TextUtils.isEmpty(token)) {
                identity = new Identity(token);
            } else {
                identity = Identity.GUEST;
            }
        } else if (identity == null) {
            return null;
        }

        // The first client gets a disk cache in whichever directory has more free space, sized at
        // half that space and capped at 500 MiB (500 << 20 bytes). With 2 GiB free internally and
        // 800 MiB externally, the internal directory is chosen and the 1 GiB half is capped to 500
        // MiB.
        OkHttpClient okClient = jaldeRioHttpUtils.getOkHttpClient();
        if (okClient == null) {
            long spaceCache = jaldeRioHttpUtils.getAvailableSpace(getCacheDir()) >> 1;
            long spaceExternal = jaldeRioHttpUtils.getAvailableSpace(getExternalCacheDir()) >> 1;
            File cacheDir;
            long cacheRequired;
            if (spaceExternal > spaceCache) {
                cacheDir = new File(getExternalCacheDir(), PrivobexMediaService.class.getSimpleName());
                cacheRequired = spaceExternal;
            } else {
                cacheDir = new File(getCacheDir(), PrivobexMediaService.class.getSimpleName());
                cacheRequired = spaceCache;
            }
            jaldeRioHttpUtils.initOkHttpClient(jaldeRioHttpUtils.initCache(new OkHttpClient.Builder(),
                    cacheDir, cacheRequired < (500 << 20) ? cacheRequired : (500 << 20)));
        }
        if (cmsService == null) createCmsService();
        // instantiate MediaSessionCallback
        if (callbacks == null) {
            callbacks = new SimpleArrayMap<>();
            callbacks.put("ACTION_PLAY_CONTENT", new LivePlaybackCallback(this));
            callbacks.put("ACTION_PLAY_AD", new AdMediaSessionCallback(this));
            mediaSession.setCallback(callbacks.get("ACTION_PLAY_CONTENT"));
        }
        // the application label is used as the root id
        ApplicationInfo applicationInfo = getApplicationInfo();
        // The label is recomputed on every connection and stored, because loadChildren matches
        // on-demand ids against it.
        appName = applicationInfo.loadLabel(getPackageManager()).toString();
        return new BrowserRoot(appName, null);
    }

    /**
     * Without options, loadChildren falls back to its default sorting and filters.
     */
    @Override
    public void onLoadChildren(@NonNull String parentMediaId,
                              @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

        loadChildren(parentMediaId, result, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentMediaId,
                               @NonNull Result<List<MediaBrowserCompat.MediaItem>> result,
                               @NonNull Bundle options) {
        loadChildren(parentMediaId, result, options);
    }

    /**
     * Answers a single item asynchronously by prefix: "plist:" loads playlist metadata, "live:"
     * loads a broadcast, and anything else is a video id.
     */
    @Override
    public void onLoadItem(String mediaId, Result<MediaBrowserCompat.MediaItem> result) {
        result.detach();
        if (mediaId.startsWith("plist:")) {
            // For example "plist:7" requests playlist "7".
            String playlistId = mediaId.substring("plist:".length());
            cmsService.getPlaylist(playlistId).enqueue(new Callback<CmsServiceEndPoint.Playlist>() {
                @Override
                public void onResponse(Call<CmsServiceEndPoint.Playlist> call,
                                       Response<CmsServiceEndPoint.Playlist> data) {

                    // A successful response becomes a browsable item. Otherwise null is sent and
                    // the status is reported, with the error body as message or the read failure's
                    // message.
                    if (data.isSuccessful()) {
                        MediaBrowserCompat.MediaItem minimalItem =
                                new MediaBrowserCompat.MediaItem(
                                        new MediaDescriptionCompat.Builder()
                                                .setDescription(data.body().synopsis)
                                                .setTitle(data.body().title)
                                                .setMediaId(data.body().id)
                                                .setIconUri(Uri.parse(data.body().poster_url))
                                                .build(),
                                        MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
                                );
                        result.sendResult(minimalItem);
                    } else {
                        result.sendResult(null);
                        String message;
                        try {
                            message = data.errorBody().string();
                        } catch (IOException e) {
                            message = Utils.message(e);
                        }
                        reportHttpError(PrivobexMediaService.this, data.code(), message);
                    }
                }

                @Override
                public void onFailure(Call<CmsServiceEndPoint.Playlist> call,
                                      Throwable t) {
                    // A JSON mapping failure is reported as a deserialization error; every other
                    // failure counts as a network error.
                    String reason = (t instanceof JsonDataException)
                            ? "DATA_DESERIALIZE_ERROR"
                            : "NETWORK_ERROR";
                    result.sendResult(null);
                    sendBrowserError(reason, Utils.message(t));
                }
            });
        } else if (mediaId.startsWith("live:")) {
            String videoId = mediaId.substring("live:".length());
            cmsService.getLiveVideoDetailInBrowsing(videoId)
                    .enqueue(new Callback<CmsServiceEndPoint.Broadcast>() {
                        @Override
                        public void onResponse(Call<CmsServiceEndPoint.Broadcast> call,
                                               Response<CmsServiceEndPoint.Broadcast> data) {

                            // Retrofit sets an error body only for unsuccessful responses, so this
                            // is the failure path.
                            if (data.errorBody() != null) {
                                result.sendResult(null);
                                String message;
                                try {
                                    message = data.errorBody().string();
                                } catch (IOException e) {
                                    message = Utils.message(e);
                                }
                                reportHttpError(PrivobexMediaService.this, data.code(),
                                        message);
                                return;
                            }
                            // Prefixes the id so the returned item routes back into the live
                            // branches; broadcast "42" becomes "live:42".
                            data.body().id = new StringBuilder("live:")
                                    .append(data.body().id).toString();
                            MediaBrowserCompat.MediaItem item = Utils.toMediaItem(Utils.toMediaInfo(data.body()));
                            // A browsable broadcast with videos has its video items cached under
                            // the requested id, so a later loadChildren for it needs no request.
                            if (item.isBrowsable() && data.body().videos != null
                                    && data.body().videos.length > 0) {
                                List<MediaBrowserCompat.MediaItem> subList = new ArrayList<>();
                                for (CmsServiceEndPoint.Video2 v : data.body().videos) {
                                    subList.add(Utils.toMediaItem(Utils.videoInfoMediaMetadataHelper(v)));
                                }
                                childrenCache.put(mediaId, subList);
                            }
                            result.sendResult(item);
                        }

                        @Override
                        public void onFailure(Call<CmsServiceEndPoint.Broadcast> call,
                                              Throwable t) {
                            String reason = (t instanceof JsonDataException)
                                    ?
                                    "DATA_DESERIALIZE_ERROR"
                                    : "NETWORK_ERROR";
                            result.sendResult(null);
                            sendBrowserError(reason, Utils.message(t));
                        }
                    });
        } else { // Video
            // Any other id is fetched as a single video; a successful response with an empty body
            // yields null.
            cmsService.getVideoDetail(mediaId).enqueue(new Callback<CmsServiceEndPoint.Video2>() {
                @Override
                public void onResponse(Call<CmsServiceEndPoint.Video2> call,
                                       Response<CmsServiceEndPoint.Video2> response) {
                    if (response.isSuccessful()) {
                        if (response.body() == null) {
                            result.sendResult(null);
                            return;
                        } else {
                            MediaInfo2 videoRemote =
                                    Utils.videoInfoMediaMetadataHelper(response.body());
                            result.sendResult(Utils.toMediaItem(videoRemote));
                        }
                    } else {
                        result.sendResult(null);
                        String message;
                        try {
                            message = response.errorBody().string();
                        } catch (IOException e) {
                            message = Utils.message(e);
                        }
                        reportHttpError(PrivobexMediaService.this, response.code(), message);
                    }
                }

                @Override
                public void onFailure(Call<CmsServiceEndPoint.Video2> call, Throwable t) {
                    String reason = (t instanceof JsonDataException)
                            ? "DATA_DESERIALIZE_ERROR"
                            : "NETWORK_ERROR";
                    result.sendResult(null);
                    sendBrowserError(reason, Utils.message(t));
                }
            });
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        // A client rebinding counts as bound again.
        bound = true;
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // Forwards media button intents to the session's callback before normal start handling.
        MediaButtonReceiver.handleIntent(mediaSession, startIntent);
        return super.onStartCommand(startIntent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Marks that no client is currently bound.
        bound = false;
        return super.onUnbind(intent);
    }
}
