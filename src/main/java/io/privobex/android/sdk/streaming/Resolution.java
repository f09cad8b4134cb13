package io.privobex.android.sdk.streaming;

/**
 * Video resolutions by their short side.
 */
public enum Resolution {
    _360p(360), _480p(480), _720p(720), _1080p(1080);

    public final int size;

    Resolution(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
