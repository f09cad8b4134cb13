// Stand-in for ExoPlayer's extension-okhttp OkHttpDataSourceFactory: the extension is published only
// on Google's Maven, which can't be reached here. The constructor the app calls, handing on to the
// served DefaultHttpDataSource.Factory with the same user agent; the OkHttp client is not used.
package com.google.android.exoplayer2.ext.okhttp;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import okhttp3.Call;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();

    public OkHttpDataSourceFactory(Call.Factory callFactory, @Nullable String userAgent) {
        factory.setUserAgent(userAgent);
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        return factory.setDefaultRequestProperties(defaultRequestProperties.getSnapshot()).createDataSource();
    }
}
