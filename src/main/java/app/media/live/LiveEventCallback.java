/*
 * Answers a MediaBrowserService children request from a single CMS Broadcast. An error response
 * sends a null result and reports the status code with the error text. A successful broadcast gets
 * a "live:" id prefix and, if its status is "ended", is expanded into media items from its videos.
 * Transport failures send null and report a browser error whose type depends on whether the cause
 * is a JsonDataException.
 */
package app.media.live;

import android.support.v4.media.MediaBrowserCompat;
import android.text.TextUtils;

import androidx.media.MediaBrowserServiceCompat;

import com.squareup.moshi.JsonDataException;

import app.util.TextHelper;

import io.privobex.android.sdk.media.PrivobexMediaService;
import io.privobex.android.sdk.media.Utils;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveEventCallback implements Callback<CmsServiceEndPoint.Broadcast> {
    public final PrivobexMediaService service;
    public final MediaBrowserServiceCompat.Result r;

    public LiveEventCallback(final PrivobexMediaService service, final MediaBrowserServiceCompat.Result r) {
        this.service = service;
        this.r = r;
    }

    @Override
    public void onResponse(Call<CmsServiceEndPoint.Broadcast> call, Response<CmsServiceEndPoint.Broadcast> response) {
        if (response.errorBody() != null) {
            // The result is sent before the error body is read, so the browser gets its answer
            // even when reading fails.
            r.sendResult(null);

            final String s;
            try {
                s = response.errorBody().string();
            } catch (IOException l) {
                final String localizedMessage = Utils.message(l);
                PrivobexMediaService.reportHttpError(this.service, response.code(), localizedMessage);
                return;
            }
            PrivobexMediaService.reportHttpError(this.service, response.code(), s);
        } else {
            final CmsServiceEndPoint.Broadcast b = response.body();

            // The body's id is changed in place, so "abc" becomes "live:abc".
            b.id = TextHelper.builderFromString("live:").append(b.id).toString();

            final boolean isEnded = TextUtils.equals(b.status, "ended");

            final ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
            // A broadcast that has not ended, or that ended with no videos, still sends an empty
            // list rather than null.
            if (isEnded && b.videos != null && b.videos.length > 0) {
                // build media items from videos
                for (final CmsServiceEndPoint.Video2 v: b.videos) {
                    mediaItems.add(Utils.toMediaItem(Utils.videoInfoMediaMetadataHelper(v)));
                }
            }
            r.sendResult(mediaItems);
        }
    }

    @Override
    public void onFailure(Call<CmsServiceEndPoint.Broadcast> call, Throwable t) {
        // A JsonDataException is labeled "DATA_DESERIALIZE_ERROR", and every other throwable is
        // labeled "NETWORK_ERROR".
        final String errorType = (t instanceof JsonDataException) ? "DATA_DESERIALIZE_ERROR" : "NETWORK_ERROR";
        r.sendResult(null);
        this.service.sendBrowserError(errorType, Utils.message(t));
    }
}
