package io.privobex.android.sdk.media.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The media service (CMS): videos, live broadcasts and playlists. Requests carry the application
 * key as X-App-Token.
 */
public interface CmsServiceEndPoint {

    /**
     * A live broadcast with what playing it needs.
     */
    @GET("v1/lives/{live_id}/playback")
    Call<Broadcast> getLiveVideoDetailInPlayback(@Path("live_id") String liveId);

    class Broadcast {
        public String id;
        public String title;
        public String synopsis;
        /** "live", "upcoming" or "ended". */
        public String status;
        public String stream_url;
        public String cover_url;
        public boolean dvr_enabled;
    }
}
