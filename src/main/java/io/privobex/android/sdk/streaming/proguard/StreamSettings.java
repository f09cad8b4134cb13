package io.privobex.android.sdk.streaming.proguard;

import android.media.projection.MediaProjection;

/**
 * What the stream engine captures and how it sends it. Rotations are the flags 16, 32, 64, 128
 * for 0, 90, 180 and 270 degrees.
 */
public class StreamSettings {
    public int camera;
    public int maxResolution;
    public boolean frontCameraFlip;
    public int frontCameraRotation = 16;
    public int backCameraRotation = 16;
    public Resolution2 outputSize;
    public MediaProjection mediaProjection;
    public int densityDpi;
    public boolean fitAllCamera;
    public float aspectRatio;

    public static StreamSettings create() {
        return new StreamSettings();
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public void setMaxResolution(int maxResolution) {
        this.maxResolution = maxResolution;
    }

    public void setFrontCameraFlip(boolean flip) {
        this.frontCameraFlip = flip;
    }

    public void setFrontCameraRotation(int rotation) {
        this.frontCameraRotation = rotation;
    }

    public void setBackCameraRotation(int rotation) {
        this.backCameraRotation = rotation;
    }

    public void setOutputSize(Resolution2 outputSize) {
        this.outputSize = outputSize;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    public void setFitAllCamera(boolean fitAllCamera) {
        this.fitAllCamera = fitAllCamera;
    }

    /**
     * Width over height of the preview. Without an output size, the output is the largest size of
     * that ratio whose short side is the max resolution.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public Resolution2 getOutputSize() {
        if (outputSize != null) {
            return outputSize;
        }
        int shortSide = maxResolution > 0 ? maxResolution : 720;
        float ratio = aspectRatio > 0 ? aspectRatio : 16f / 9f;
        return ratio >= 1 ? new Resolution2(Math.round(shortSide * ratio), shortSide)
                : new Resolution2(shortSide, Math.round(shortSide / ratio));
    }
}
