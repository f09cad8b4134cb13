package com.jalderio.android.manager.Version;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The version service: the latest and the enforced version of a module.
 */
public interface AppVersionTask {

    @GET("versions/{module}")
    Call<VersionResponse> getVersion(@Path("module") String module);

    class VersionResponse {
        public int returnCode;
        public Version version;
    }

    class Version {
        public String module;
        public int version;
        public int enforceUpdateVersion;
        public String uri;
        public String message;
    }
}
