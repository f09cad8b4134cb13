package io.privobex.android.sdk.authentication.internal;

import android.os.Handler;
import android.os.Looper;

import com.jalderio.android.httptask.jaldeRioHttpUtils;

import io.privobex.android.sdk.authentication.identity.Identity;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class Utils {
    /**
     * The setting that points the SDK's services at the replacement server, e.g.
     * "http://127.0.0.1:8080/": each host's requests then go to "<override><host>/api/"; null
     * keeps the hosts that the SDK names.
     */
    public static String baseUrlOverride;

    /**
     * The setting that points RTMP ingest urls at another server, e.g. "127.0.0.1:1935"; null
     * keeps the hosts that the SDK and its servers name.
     */
    public static String ingestHostOverride;

    /**
     * The RTMP url to push to, after the override setting.
     */
    public static String resolveIngestUrl(String url) {
        if (ingestHostOverride == null || url == null) {
            return url;
        }
        android.net.Uri uri = android.net.Uri.parse(url);
        return uri.buildUpon().encodedAuthority(ingestHostOverride).build().toString();
    }

    /**
     * The base URL to use for one of the SDK's hosts, after the override setting.
     */
    public static String resolveBaseUrl(String baseUrl) {
        if (baseUrlOverride == null) {
            return baseUrl;
        }
        HttpUrl url = HttpUrl.get(baseUrl);
        return HttpUrl.get(baseUrlOverride).newBuilder().addPathSegment(url.host()).addPathSegment("api")
                .addPathSegments(url.encodedPath().substring(1)).build().toString();
    }

    /**
     * A Retrofit client on the shared OkHttpClient, with JSON through Moshi. A member's requests
     * carry the member's token; the interceptors given run after that.
     */
    public static Retrofit createMemberRetrofit(String baseUrl, final Identity identity, Interceptor[] interceptors) {
        OkHttpClient.Builder builder = jaldeRioHttpUtils.getOkHttpClient().newBuilder();
        if (identity != null && !identity.isGuest()) {
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("Authorization", "Bearer " + identity.getToken()).build()));
        }
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        return new Retrofit.Builder()
                .baseUrl(resolveBaseUrl(baseUrl))
                .client(builder.build())
                .addConverterFactory(MoshiConverterFactory.create())
                // callbacks on the main thread, as Retrofit gives them on Android's own VM only
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
