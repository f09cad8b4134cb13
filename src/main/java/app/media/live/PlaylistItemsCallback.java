/*
 * Turns a page of CMS playlist items into media items for a MediaBrowserService children result.
 * The page is cached per playlist in the service's childrenCache, and the session queue is rebuilt
 * when this playlist is the one being queued. Empty pages and HTTP errors send a null result. HTTP
 * errors are reported with the sourceId, and transport failures become browser errors typed by
 * JsonDataException. The paging marker is added to the page before it is cached, and only this
 * page is sent as the result.
 */
package app.media.live;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.media.MediaBrowserServiceCompat;

import com.squareup.moshi.JsonDataException;

import io.privobex.android.sdk.media.PrivobexMediaService;
import io.privobex.android.sdk.media.Utils;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;
import io.privobex.android.sdk.media.info.MediaIdUtils;
import io.privobex.android.sdk.media.info.MediaInfo2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaylistItemsCallback implements Callback<CmsServiceEndPoint.PlaylistItem[]> {
    public final PrivobexMediaService service;

    public final String sourceId;
    public final String playlistId;
    public final MediaBrowserServiceCompat.Result result;

    public PlaylistItemsCallback(
            final PrivobexMediaService service,
            final MediaBrowserServiceCompat.Result result,
            final String sourceId,
            final String playlistId
    ) {
        this.service = service;
        this.result = result;
        this.sourceId = sourceId;
        this.playlistId = playlistId;
    }

    @Override
    public void onResponse(Call<CmsServiceEndPoint.PlaylistItem[]> call, Response<CmsServiceEndPoint.PlaylistItem[]> response) {
        if (response.isSuccessful()) {
            if (response.body().length > 0) {
                final ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
                for (final CmsServiceEndPoint.PlaylistItem i_v: response.body()) {
                    // Each video's id is replaced with the playlist id and the item id joined by
                    // "|", so playlist "p1" with item "7" gives "p1|7". The changed video is then
                    // converted.
                    i_v.video.id = i_v.playlist_id + "|" + i_v.id;
                    final MediaInfo2 mediaInfo = Utils.videoInfoMediaMetadataHelper(i_v.video);
                    // The collector URL goes into the extras only when it is non-empty.
                    if (!TextUtils.isEmpty(i_v.collector_url)) {
                        mediaInfo.getExtras().putString("KEY_C_URL", i_v.collector_url);
                    }
                    mediaItems.add(Utils.toMediaItem(mediaInfo));
                }
                // The next-page id is added to the list in place, using the response and sourceId,
                // before the list is cached, queued or sent.
                io.privobex.android.sdk.media.a.Paging.putNextPageId(mediaItems, response, this.sourceId);

                // Cache the result
                final List<MediaBrowserCompat.MediaItem> cachedItems;
                // When sourceId has no paging the cache entry is replaced with this page;
                // otherwise the page is appended to an existing entry, and with none nothing is
                // cached.
                if (!MediaIdUtils.hasPaging(this.sourceId)) {
                    this.service.childrenCache.put(this.playlistId, mediaItems);
                    cachedItems = mediaItems;
                } else {
                    cachedItems = this.service.childrenCache.get(this.playlistId);
                    if (cachedItems != null) {
                        // addAll changes the list returned from the cache, so the local
                        // cachedItems holds the earlier pages followed by this one.
                        cachedItems.addAll(mediaItems);
                    }
                }

                // The queue is rebuilt from the whole cached list, ids 0 to n-1 by position, only
                // when the queue title equals this playlist.
                if (TextUtils.equals(this.service.queueTitle, this.playlistId) && cachedItems != null) {
                    // Fill up queue
                    final ArrayList<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();
                    for (final MediaBrowserCompat.MediaItem item : cachedItems) {
                        // Queue ids come from queueItems.size() at each add. When paging, the
                        // queue covers every cached page, so 20 cached items plus 10 new ones give
                        // ids 0 to 29.
                        queueItems.add(new MediaSessionCompat.QueueItem(item.getDescription(), queueItems.size()));
                    }
                    this.service.setQueue(this.playlistId, queueItems);
                }

                // Only this page's items are sent, even when the cache also holds earlier pages.
                this.result.sendResult(mediaItems);
            } else {
                this.result.sendResult(null);
            }
        } else {
            this.result.sendResult(null);
            // The third argument passed to reportHttpError is the sourceId, where the other
            // callbacks pass the error body text.
            PrivobexMediaService.reportHttpError(this.service, response.code(), this.sourceId);
        }
    }

    @Override
    public void onFailure(Call<CmsServiceEndPoint.PlaylistItem[]> call, Throwable t) {
        final String errorType = (t instanceof JsonDataException) ? "DATA_DESERIALIZE_ERROR" : "NETWORK_ERROR";
        this.result.sendResult(null);
        this.service.sendBrowserError(errorType, Utils.message(t));
    }
}
