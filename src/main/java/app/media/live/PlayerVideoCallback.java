/*
 * Retrofit callback for a playlist item request. It takes the item's video out of the reply and
 * passes it to LivePlaybackCallback.onVideoDetailResponse with the requested video id and extras,
 * then clears playlistItemCall. A failure clears the field first and goes to onApiFailure.
 */
package app.media.live;

import android.os.Bundle;

import io.privobex.android.sdk.media.api.CmsServiceEndPoint;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for a playlist item request. It copies the collector url and the viewing history
 * setting from the response onto the video before handing it on.
 **/
public class PlayerVideoCallback implements Callback<CmsServiceEndPoint.PlaylistItem> {

    public final String videoId;
    public final LivePlaybackCallback player;
    public final Bundle extras;

    public PlayerVideoCallback(
            LivePlaybackCallback player,
            String videoId,
            Bundle extras
    ) {
        this.player = player;
        this.videoId = videoId;
        this.extras = extras;
    }

    @Override
    public void onFailure(Call<CmsServiceEndPoint.PlaylistItem> call, Throwable t) {
        player.playlistItemCall = null;
        LivePlaybackCallback.onApiFailure(player, call, t);
    }

    @Override
    public void onResponse(Call<CmsServiceEndPoint.PlaylistItem> call, Response<CmsServiceEndPoint.PlaylistItem> response) {
        // On a non-2xx status or an empty body, an empty Video2 is passed on instead of null, and
        // the raw response is still handed over.
        CmsServiceEndPoint.Video2 videoInfo = new CmsServiceEndPoint.Video2();
        if (response.isSuccessful() && response.body() != null) {
            // The body's own Video2 object is reused and receives the item-level collector_url and
            // viewing_history_enabled values.
            videoInfo = response.body().video;
            videoInfo.collector_url = response.body().collector_url;
            videoInfo.viewing_history_enabled = response.body().viewing_history_enabled;
        }
        LivePlaybackCallback.onVideoDetailResponse(
                player,
                response,
                videoInfo,
                videoId,
                extras
        );
        player.playlistItemCall = null;
    }
}
