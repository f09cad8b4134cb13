package io.privobex.android.sdk.media.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The playback event collector, on the host of a video's collector URL. One request an event
 * (init, start, view, end); null values are left out of the query.
 */
public interface RevealerEndPoint {

    /**
     * @param from   first second of a view range
     * @param to     last second of a view range
     * @param ext1   sent by no event of this client
     * @param ext2   sent by no event of this client
     */
    @GET("collect")
    Call<ResponseBody> dataCollect(@Query("account") String account,
                                   @Query("video") String video,
                                   @Query("plist") String playlist,
                                   @Query("uid") String userId,
                                   @Query("event") String event,
                                   @Query("from") Integer from,
                                   @Query("to") Integer to,
                                   @Query("autoplay") Integer autoplay,
                                   @Query("ts") long timestamp,
                                   @Query("sid") String sessionId,
                                   @Query("mode") String mode,
                                   @Query("title") String title,
                                   @Query("ext1") String ext1,
                                   @Query("ext2") String ext2,
                                   @Query("live_start") Long liveStartTime,
                                   @Query("c") String channel,
                                   @Query("bar") Integer showBar,
                                   @Query("media") String mediaUri,
                                   @Query("lat") Double latitude,
                                   @Query("lng") Double longitude);
}
