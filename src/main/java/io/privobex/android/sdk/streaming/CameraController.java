package io.privobex.android.sdk.streaming;

import io.privobex.android.sdk.streaming.proguard.CameraDelegate;

/**
 * Every call forwards to delegate, which must be non-null, and each result is returned unchanged.
 */
public class CameraController {

    public CameraDelegate delegate;

    public CameraController(CameraDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Switch camera.
     *
     * @return result
     */
    public boolean switchCamera() {
        return delegate.switchCamera();
    }

    /**
     * Get current camera.
     *
     * @return {@link StreamConfig#CAMERA_FRONT} or {@link StreamConfig#CAMERA_BACK}
     */
    @StreamConfig.CAMERA_TYPE
    public int currentCamera() {
        // Whatever int the delegate returns is passed through without checking it against
        // CAMERA_TYPE.
        return delegate.getCamera();
    }

    /**
     * Whether flash is opening.
     *
     * @return result
     */
    public boolean isflashOpening() {
        return delegate.isFlashOpening();
    }

    /**
     * Toggle flash.
     *
     * @return result
     */
    public boolean toggleFlash() {
        return delegate.toggleFlash();
    }
}
