package app.streaming.tasks;

import io.privobex.android.sdk.streaming.proguard.b;
import io.privobex.android.sdk.streaming.proguard.StreamController;
import io.privobex.android.sdk.streaming.proguard.j;

/**
 * This class passes the stream engine's state to the b interface.
 **/
public class StreamStateAdapter implements b {
    public final j stream;

    public StreamStateAdapter(StreamController streamer, j stream) {
        this.stream = stream;
    }


    @Override
    public int a() {
        return stream.e();
    }

    @Override
    public boolean b() {
        return stream.k();
    }

    @Override
    public boolean c() {
        // The state before the loop; the result compares later states with this one.
        int engineState = a();

        // Keeps calling d() while the state has changed; reports whether it changed once d() succeeds.
        while (!stream.d()) {
            if (a() == engineState) return false;
        }
        return a() != engineState;
    }

    @Override
    public boolean d() {
        return stream.j();
    }
}
