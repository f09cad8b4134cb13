package io.privobex.android.sdk.streaming.proguard;

/**
 * The stream engine as the camera and bitrate adapters see it.
 */
public interface StreamEngineApi {
    /** Starts connecting and pushing to the url set. */
    void start();

    /** Sets the target byte rate of the encoder. */
    void setTargetByteRate(int byteRate);

    /** Switches the camera; true when it switched. */
    boolean switchCamera();

    /** The camera in use. */
    int getCamera();

    /** Frames per second sent. */
    float getSentFrameRate();

    /** Bytes per second sent. */
    int getSentByteRate();

    /** Toggles the flash; true when it toggled. */
    boolean toggleFlash();

    /** Whether the flash is on. */
    boolean isFlashOn();

    /** The target byte rate. */
    int getTargetByteRate();
}
