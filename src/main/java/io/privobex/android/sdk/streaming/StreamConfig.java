/*
 * Holds camera-stream settings: which camera to open, output size, the resolution cap, fit mode
 * and front-camera mirroring. Builder supplies defaults and build() copies its values into the
 * private constructor unchanged. None of the values is validated here, so a 0×0 output size or an
 * out-of-range camera number reaches the stream as given.
 */
package io.privobex.android.sdk.streaming;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Customize your stream configuration used when starting your media recorder.
 * <p>
 * {@code
 * StreamConfig streamConfig = new StreamConfig.Builder()
 * .camera(StreamConfig.CAMERA_BACK)
 * .build();
 * }
 */

public class StreamConfig {
    /**
     * Values for camera and getCamera; 0 is also the int default, so an unset camera selects the
     * back one.
     */
    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;
    /**
     * Lint checks that annotated ints are one of the two constants; with CLASS retention nothing
     * is enforced at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    @IntDef({CAMERA_BACK, CAMERA_FRONT})
    public @interface CAMERA_TYPE {}
    /**
     * Both initializers are always overwritten by the constructor, so the Builder's defaults are
     * the ones that count.
     */
    public Resolution highestResolution = Resolution._720p;
    public boolean fitAllCamera = true;

    public int outputWidth = 0;
    public int outputHeight = 0;
    public int camera;
    public boolean frontCameraFlipHorizontally = true;

    private StreamConfig(int outputWidth, int outputHeight,
                         boolean fitAllCamera,
                         Resolution highestResolution,
                         int camera,
                         boolean frontCameraFlipHorizontally) {

        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.fitAllCamera = fitAllCamera;

        this.highestResolution = highestResolution;
        this.camera = camera;
        this.frontCameraFlipHorizontally = frontCameraFlipHorizontally;
    }

    @CAMERA_TYPE
    public int getCamera() {
        return camera;
    }

    public boolean getFitAllCamera() {
        return fitAllCamera;
    }

    public boolean getFrontCameraFlipHorizontally() {
        return frontCameraFlipHorizontally;
    }

    public Resolution getHighestResolution() {
        return highestResolution;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    /**
     * Defaults: output 0×0, back camera, fitAllCamera true, 720p cap, front-camera mirroring on.
     */
    public static class Builder {
        public int outputWidth;
        public int outputHeight;
        public int camera;
        public boolean fitAllCamera = true;
        public Resolution highestResolution = Resolution._720p;
        public boolean frontCameraFlipHorizontally = true;

        public Builder() {
        }

        /**
         * Each call builds a new config from the current builder values, so later setter calls
         * leave configs already built unchanged.
         */
        public StreamConfig build() {
            return new StreamConfig(outputWidth, outputHeight, fitAllCamera, highestResolution,
                                    camera, frontCameraFlipHorizontally);
        }

        public Builder camera(@CAMERA_TYPE int camera) {
            this.camera = camera;
            return this;
        }

        public Builder fitAllCamera(boolean fitAllCamera) {
            this.fitAllCamera = fitAllCamera;
            return this;
        }

        public Builder frontCameraFlipHorizontally(boolean frontCameraFlipHorizontally) {
            this.frontCameraFlipHorizontally = frontCameraFlipHorizontally;
            return this;
        }

        /**
         * Sets the highest resolution.
         * <p>
         * The default value is {@link Resolution#_720p}.
         *
         * @param highest the highest resolution
         */
        public Builder highestResolution(Resolution highest) {
            this.highestResolution = highest;
            return this;
        }

        /**
         * Stored as given, with no check that the values are positive.
         */
        public Builder videoResolution(int outputWidth, int outputHeight) {
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
            return this;
        }
    }
}
