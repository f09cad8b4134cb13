package com.jalderio.android.manager.sdk;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The service that gives the certificate hash registered for an app package.
 */
public interface SdkValidationTask {

    @GET("sdk/hashkey")
    Call<HashKeyResponse> getHashKey(@Query("package_name") String packageName, @Query("sdk_module") String sdkModule);

    class HashKeyResponse {
        public String android_certificate;
    }
}
