package io.privobex.android.sdk.streaming.proguard;

/**
 * The stream engine under its short names.
 */
public interface j {
    /** Starts connecting and pushing to the url set. */
    void a();

    /** Sets the target byte rate of the encoder. */
    void a(int byteRate);

    /** Switches the camera; true when it switched. */
    boolean d();

    /** The camera in use. */
    int e();

    /** Frames per second sent. */
    float g();

    /** Bytes per second sent. */
    int i();

    /** Toggles the flash; true when it toggled. */
    boolean j();

    /** Whether the flash is on. */
    boolean k();

    /** The target byte rate. */
    int l();
}
