package io.privobex.android.sdk.authentication.internal;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The application service: it trades the application id for the application's key.
 */
public interface AppApiEndpoint {

    @GET("v1/apps/{app_id}")
    Call<a> getApp(@Path("app_id") String appId);

    /**
     * The application with its key.
     */
    class a {
        public String id;
        public String key;
    }
}
