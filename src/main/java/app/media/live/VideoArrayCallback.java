/*
 * Converts a CMS Broadcast array into media items for a MediaBrowserService children result and
 * adds the paging marker for sourceId before sending the list. An empty array or an HTTP error
 * sends null. HTTP errors also report the status code with the error body text, and transport
 * failures become browser errors typed by JsonDataException.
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

/**
 * Each broadcast maps through Utils.toMediaInfo, not videoInfoMediaMetadataHelper; sendResult is
 * called exactly once on every path.
 */
public class VideoArrayCallback implements Callback<CmsServiceEndPoint.Broadcast[]> {

    public final PrivobexMediaService service;
    public final String sourceId;
    public final MediaBrowserServiceCompat.Result result;

    public VideoArrayCallback(
            final PrivobexMediaService service,
            final MediaBrowserServiceCompat.Result result,
            final String sourceId
    ) {
        this.service = service;
        this.result = result;
        this.sourceId = sourceId;
    }

    @Override
    public void onResponse(Call<CmsServiceEndPoint.Broadcast[]> call, Response<CmsServiceEndPoint.Broadcast[]> response) {
        if (response.isSuccessful()) {
            // An empty array sends null, while LiveEventCallback sends an empty list in the same
            // case.
            if (response.body().length > 0) {
                final ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
                for (final CmsServiceEndPoint.Broadcast broadcast : response.body()) {
                    mediaItems.add(Utils.toMediaItem(Utils.toMediaInfo(broadcast)));
                }
                // The next-page id is added to the list in place before the list is sent.
                io.privobex.android.sdk.media.a.Paging.putNextPageId(mediaItems, response, this.sourceId);
                this.result.sendResult(mediaItems);
            } else {
                this.result.sendResult(null);
            }
        } else {
            // Null is sent before the error body is read, so the result is answered even if
            // reading throws.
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
    public void onFailure(Call<CmsServiceEndPoint.Broadcast[]> call, Throwable t) {
        // A JsonDataException is labeled "DATA_DESERIALIZE_ERROR", and every other throwable is
        // labeled "NETWORK_ERROR".
        final String errorType = (t instanceof JsonDataException) ? "DATA_DESERIALIZE_ERROR" : "NETWORK_ERROR";
        this.result.sendResult(null);
        this.service.sendBrowserError(errorType, Utils.message(t));
    }
}
