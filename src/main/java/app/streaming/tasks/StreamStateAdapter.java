package app.streaming.tasks;

import io.privobex.android.sdk.streaming.proguard.b;
import io.privobex.android.sdk.streaming.proguard.StreamController;
import io.privobex.android.sdk.streaming.proguard.StreamEngineApi;

/**
 * This class passes the stream engine's state to the b interface.
 **/
public class StreamStateAdapter implements b {
    public final StreamEngineApi stream;

    public StreamStateAdapter(StreamController streamer, StreamEngineApi stream) {
        this.stream = stream;
    }


    @Override
    public int a() {
        return stream.getCamera();
    }

    @Override
    public boolean b() {
        return stream.isFlashOn();
    }

    @Override
    public boolean c() {
        // The state before the loop; the result compares later states with this one.
        int engineState = a();

        // Keeps calling switchCamera() while the state has changed; reports whether it changed once switchCamera() succeeds.
        while (!stream.switchCamera()) {
            if (a() == engineState) return false;
        }
        return a() != engineState;
    }

    @Override
    public boolean d() {
        return stream.toggleFlash();
    }
}
