package app.streaming.tasks;

import io.privobex.android.sdk.streaming.proguard.CameraControl;
import io.privobex.android.sdk.streaming.proguard.StreamController;
import io.privobex.android.sdk.streaming.proguard.StreamEngineApi;

/**
 * This class passes the stream engine's state to the CameraControl interface.
 **/
public class StreamStateAdapter implements CameraControl {
    public final StreamEngineApi stream;

    public StreamStateAdapter(StreamController streamer, StreamEngineApi stream) {
        this.stream = stream;
    }


    @Override
    public int currentCamera() {
        return stream.getCamera();
    }

    @Override
    public boolean isFlashOn() {
        return stream.isFlashOn();
    }

    @Override
    public boolean trySwitchCamera() {
        // The state before the loop; the result compares later states with this one.
        int engineState = currentCamera();

        // Keeps calling switchCamera() while the state has changed; reports whether it changed once switchCamera() succeeds.
        while (!stream.switchCamera()) {
            if (currentCamera() == engineState) return false;
        }
        return currentCamera() != engineState;
    }

    @Override
    public boolean tryToggleFlash() {
        return stream.toggleFlash();
    }
}
