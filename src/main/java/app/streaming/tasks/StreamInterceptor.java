/*
 * This OkHttp interceptor reads the key on every request. When a key exists, it passes on a copy
 * of the request with the X-App-Token header set.
 */
package app.streaming.tasks;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.streaming.proguard.StreamController;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the application key header to every request of the live event service.
 */
public class StreamInterceptor implements Interceptor {
    public final StreamController streamer;

    public StreamInterceptor(StreamController streamer) {
        this.streamer = streamer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String key = Credential.getKey();
        // Without a key, the request goes on unchanged.
        if (key == null) {
            return chain.proceed(chain.request());
        }
        // header() replaces any X-App-Token value the request already had.
        return chain.proceed(chain.request().newBuilder().header("X-App-Token", key).build());
    }
}
