package io.privobex.android.sdk.streaming.proguard;

/**
 * {@link CameraDelegate} under its short names: a the camera, b whether the flash is on, c switch
 * the camera, d toggle the flash.
 */
public interface b extends CameraDelegate {
    int a();

    boolean b();

    boolean c();

    boolean d();

    @Override
    default int getCamera() {
        return a();
    }

    @Override
    default boolean isFlashOpening() {
        return b();
    }

    @Override
    default boolean switchCamera() {
        return c();
    }

    @Override
    default boolean toggleFlash() {
        return d();
    }
}
