package com.jalderio.android.httptask;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient that the SDK's HTTP tasks share, and its disk cache.
 */
public class jaldeRioHttpUtils {
    public static OkHttpClient okHttpClient;

    /**
     * The shared client; a plain one is made on first use.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Replaces the shared client with one built from the builder.
     */
    public static synchronized void initOkHttpClient(OkHttpClient.Builder builder) {
        okHttpClient = builder.build();
    }

    public static OkHttpClient.Builder initCache(OkHttpClient.Builder builder, File dir, long maxSize) {
        return builder.cache(new Cache(dir, maxSize));
    }

    /**
     * Free bytes in the file system that holds dir; 0 when dir is null or can't be read.
     */
    public static long getAvailableSpace(File dir) {
        if (dir == null) {
            return 0;
        }
        dir.mkdirs();
        return dir.getUsableSpace();
    }
}
