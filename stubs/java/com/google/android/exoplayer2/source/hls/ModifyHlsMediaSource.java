// Stand-in for the SDK maker's modified HLS media source, which no served package holds: the members
// the app calls, handing on to the served HlsMediaSource.Factory.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ModifyHlsMediaSource {
    private ModifyHlsMediaSource() {
    }

    public static final class Factory {
        private final HlsMediaSource.Factory factory;

        public Factory(DataSource.Factory dataSourceFactory) {
            factory = new HlsMediaSource.Factory(dataSourceFactory);
        }

        public Factory setDrmSessionManager(@Nullable DrmSessionManager drmSessionManager) {
            factory.setDrmSessionManager(drmSessionManager);
            return this;
        }

        /** Creates the HLS source of the playlist at uri. */
        public HlsMediaSource a(Uri uri) {
            return factory.createMediaSource(uri);
        }
    }
}
