/*
 * Retrofit callback for a CMS video detail request. It passes the outcome to
 * LivePlaybackCallback's static handlers and clears the player's videoDetailCall field on both
 * success and failure.
 */
package app.media.live;

import android.os.Bundle;

import io.privobex.android.sdk.media.api.CmsServiceEndPoint;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * These functions callback for retrieving the complete video informations from CMS.
 **/
public class CmsInfoCallback implements Callback<CmsServiceEndPoint.Video2> {

    public final LivePlaybackCallback player;
    public final Bundle extras;

    public CmsInfoCallback(LivePlaybackCallback player, Bundle extras) {
        this.player = player;
        this.extras = extras;
    }

    @Override
    public void onFailure(Call<CmsServiceEndPoint.Video2> call, Throwable t) {
        // The field is cleared before onApiFailure runs, while onResponse clears it only after the
        // detail handler returns.
        player.videoDetailCall = null;
        LivePlaybackCallback.onApiFailure(player, call, t);
    }

    @Override
    public void onResponse(Call<CmsServiceEndPoint.Video2> call, Response<CmsServiceEndPoint.Video2> response) {
        // response.body() is passed as is, so it is null when Retrofit has no parsed body, as on a
        // non-2xx status.
        LivePlaybackCallback.onVideoDetailResponse(
                player,
                response,
                response.body(),
                "",
                extras
        );
        player.videoDetailCall = null;
    }
}
