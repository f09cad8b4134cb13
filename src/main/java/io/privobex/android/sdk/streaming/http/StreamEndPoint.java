/*
 * Retrofit declarations for creating, reading and updating live events under v1/lives, together
 * with the request and response bodies they exchange. LiveResponse carries the event's status and
 * owner along with the ingest server URL and stream key. LiveCreateBody copies its fields from a
 * LiveEventConfig, and updateLive sends only a status.
 */
package io.privobex.android.sdk.streaming.http;

import io.privobex.android.sdk.streaming.LiveEventConfig;
import io.privobex.android.sdk.streaming.Profile;
import io.privobex.android.sdk.streaming.internal.LiveEventStatus;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The live event service.
 */
public interface StreamEndPoint {

    /**
     * Sends the event settings and returns the created event.
     */
    @POST("v1/lives")
    Call<LiveResponse> createLive(@Body LiveCreateBody body);

    /**
     * The live event with its ingest point, for its owner.
     */
    @GET("v1/lives/{live_id}")
    Call<LiveResponse> getLiveWithOwner(@Path("live_id") String liveId, @Query("key") String key);

    /**
     * The body holds only the new status, e.g. live or ended.
     */
    @PATCH("v1/lives/{live_id}")
    Call<LiveResponse> updateLive(@Path("live_id") String liveId, @Body LiveUpdateBody body);

    class Owner {
        public String id;
    }

    class LiveResponse {
        public String id;
        public String title;
        public Owner owner;
        public LiveEventStatus status;
        public String stream_server_url;
        public String stream_key;
    }

    class LiveCreateBody {
        public String title;
        public String synopsis;
        public boolean listed;
        /**
         * Boxed so the value from getCategory can be sent as is, null included.
         */
        public Integer category_id;
        public Integer resolution;
        public Profile profile;
        public boolean vod_listed;
        public boolean vod_available;
        public boolean vod_merge;
        public boolean dvr_enabled;

        public LiveCreateBody(LiveEventConfig config) {
            title = config.getTitle();
            synopsis = config.getSynopsis();
            listed = config.getListed();
            category_id = config.getCategory();
            // resolution is an Integer so a missing highest resolution stays null instead of
            // calling getSize on null.
            resolution = config.getHighestResolution() == null ? null : config.getHighestResolution().getSize();
            profile = config.getProfile();
            vod_listed = config.getVodListed();
            vod_available = config.getVodAvailable();
            vod_merge = config.getVodMerge();
            dvr_enabled = config.getDvrEnabled();
        }
    }

    class LiveUpdateBody {
        public LiveEventStatus status;

        public LiveUpdateBody(LiveEventStatus status) {
            this.status = status;
        }
    }

    /**
     * An error body: the message, and for a live count limit the id of the open event.
     */
    class ErrorResponse2 {
        public String error;
        public String live_id;

        /**
         * Returns the field as read; it is null when the body had no live_id.
         */
        public String parseLiveId() {
            return live_id;
        }
    }
}
