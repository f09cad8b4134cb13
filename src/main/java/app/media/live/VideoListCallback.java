/*
 * Converts a CMS Video2 array into media items through videoInfoMediaMetadataHelper for a
 * MediaBrowserService children result, and adds the paging marker for sourceId before sending. An
 * empty array or an HTTP error sends null. HTTP errors also report the status code with the error
 * body text, and transport failures become browser errors typed by JsonDataException.
 */
package app.media.live;

import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.squareup.moshi.JsonDataException;

import io.privobex.android.sdk.media.PrivobexMediaService;
import io.privobex.android.sdk.media.Utils;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListCallback implements Callback<CmsServiceEndPoint.Video2[]> {
    public final PrivobexMediaService service;

    public final String sourceId;
    public final MediaBrowserServiceCompat.Result result;

    public VideoListCallback(
            final PrivobexMediaService service,
            final MediaBrowserServiceCompat.Result result,
            final String sourceId
    ) {
        this.service = service;
        this.result = result;
        this.sourceId = sourceId;
    }

    @Override
    public void onResponse(Call<CmsServiceEndPoint.Video2[]> call, Response<CmsServiceEndPoint.Video2[]> response) {
        if (response.isSuccessful()) {
            // An empty array sends null rather than an empty list.
            if (response.body().length > 0) {
                final ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
                for (final CmsServiceEndPoint.Video2 v : response.body()) {
                    mediaItems.add(Utils.toMediaItem(Utils.videoInfoMediaMetadataHelper(v)));
                }
                // The next-page id is added to the list in place before it is sent.
                io.privobex.android.sdk.media.a.Paging.putNextPageId(mediaItems, response, this.sourceId);
                this.result.sendResult(mediaItems);
            } else {
                this.result.sendResult(null);
            }
        } else {
            // The result is answered before the error body is read, so a failed read cannot leave
            // it unsent.
            this.result.sendResult(null);

            final String s;
            try {
                s = response.errorBody().string();
            } catch (IOException l) {
                final String localizedMessage = Utils.message(l);
                PrivobexMediaService.reportHttpError(this.service, response.code(), localizedMessage);
                return;
            }
            PrivobexMediaService.reportHttpError(this.service, response.code(), s);
        }
    }

    @Override
    public void onFailure(Call<CmsServiceEndPoint.Video2[]> call, Throwable t) {
        // A JsonDataException is labeled "DATA_DESERIALIZE_ERROR", and every other throwable is
        // labeled "NETWORK_ERROR".
        final String errorType = (t instanceof JsonDataException) ? "DATA_DESERIALIZE_ERROR" : "NETWORK_ERROR";
        this.result.sendResult(null);
        this.service.sendBrowserError(errorType, Utils.message(t));
    }
}
