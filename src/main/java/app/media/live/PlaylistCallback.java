package app.media.live;

import io.privobex.android.sdk.media.Utils;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the playlist of a "playlist|item" media id. The session's queue is marked as this
 * playlist's, so the items that a client browses fill it, and the item then loads.
 */
public class PlaylistCallback implements Callback<CmsServiceEndPoint.Playlist> {
    public final LivePlaybackCallback player;
    public final String playlistId;
    /** The full "playlist|item" id, handed on to loadVideo. */
    public final String mediaId;

    public PlaylistCallback(LivePlaybackCallback player, String playlistId, String mediaId) {
        this.player = player;
        this.playlistId = playlistId;
        this.mediaId = mediaId;
    }

    @Override
    public void onResponse(Call<CmsServiceEndPoint.Playlist> call,
                           Response<CmsServiceEndPoint.Playlist> response) {
        if (response.errorBody() != null) {
            String message;
            try {
                message = response.errorBody().string();
            } catch (IOException e) {
                message = Utils.message(e);
            }
            player.reportError(response.code(), message);
            return;
        }
        player.mediaService.setQueue(playlistId, null);
        if (response.body() != null) {
            player.mediaService.mediaSession.setQueueTitle(response.body().title);
        }
        player.loadVideo(mediaId, null);
    }

    @Override
    public void onFailure(Call<CmsServiceEndPoint.Playlist> call, Throwable t) {
        LivePlaybackCallback.onApiFailure(player, call, t);
    }
}
