/*
 * Holds screen-capture output settings. Builder starts at 426×240 at 160 dpi with no
 * MediaProjection. build() passes the values to the constructor, which keeps only positive ones
 * and otherwise leaves 0, meaning not set.
 */
package io.privobex.android.sdk.streaming;

import android.media.projection.MediaProjection;

import androidx.annotation.NonNull;

/**
 * Customize your stream configuration used when streaming with `MediaProjection`.
 */

public class ScreencastStreamConfig {

    public MediaProjection mediaProjection;

    /** 0 means not set */
    public int outputWidth;
    /** 0 means not set */
    public int outputHeight;
    public int densityDpi;


    private ScreencastStreamConfig(MediaProjection mediaProjection,
                                   int outputWidth, int outputHeight,
                                   int densityDpi) {
        this.mediaProjection = mediaProjection;

        // Width and height are kept or dropped together: videoResolution(1280, 0) leaves both at
        // 0, not a 1280-wide output.
        if (outputWidth > 0 && outputHeight > 0) {
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
        }

        // Zero or negative dpi leaves the field at 0.
        if (densityDpi > 0) {
            this.densityDpi = densityDpi;
        }
    }

    public int getDensityDpi() { return densityDpi; }

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public static class Builder {
        public MediaProjection mediaProjection;
        public int outputWidth = 426; // 240p
        public int outputHeight = 240;
        public int densityDpi = 160;

        public Builder() { }

        public ScreencastStreamConfig build() {
            return new ScreencastStreamConfig(mediaProjection, outputWidth, outputHeight,
                                              densityDpi);
        }

        public Builder densityDpi(int densityDpi) {
            this.densityDpi = densityDpi;
            return this;
        }

        public Builder mediaProjection(@NonNull MediaProjection mediaProjection) {
            this.mediaProjection = mediaProjection;
            return this;
        }

        public Builder videoResolution(int outputWidth, int outputHeight) {
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
            return this;
        }
    }
}
