package io.privobex.android.sdk.streaming.proguard;

/**
 * {@link CameraDelegate} under other names: currentCamera the camera, isFlashOn whether the flash
 * is on, trySwitchCamera switch the camera, tryToggleFlash toggle the flash.
 */
public interface CameraControl extends CameraDelegate {
    int currentCamera();

    boolean isFlashOn();

    boolean trySwitchCamera();

    boolean tryToggleFlash();

    @Override
    default int getCamera() {
        return currentCamera();
    }

    @Override
    default boolean isFlashOpening() {
        return isFlashOn();
    }

    @Override
    default boolean switchCamera() {
        return trySwitchCamera();
    }

    @Override
    default boolean toggleFlash() {
        return tryToggleFlash();
    }
}
