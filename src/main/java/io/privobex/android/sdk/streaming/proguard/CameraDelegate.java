package io.privobex.android.sdk.streaming.proguard;

/**
 * What {@link io.privobex.android.sdk.streaming.CameraController} asks of the camera in use.
 */
public interface CameraDelegate {
    boolean switchCamera();

    int getCamera();

    boolean isFlashOpening();

    boolean toggleFlash();
}
