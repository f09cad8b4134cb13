package app.streaming.tasks;

import io.privobex.android.sdk.streaming.proguard.g;
import io.privobex.android.sdk.streaming.proguard.j;

/**
 * This class passes values of the stream engine through the g interface.
 **/
public class StreamEncoderAdapter implements g {
    public final j stream;

    public StreamEncoderAdapter(j stream) {
        this.stream = stream;
    }

    @Override
    public float a() {
        return stream.g();
    }

    /**
     * The value is passed on unchanged.
     */
    @Override
    public void a(int byteRate) {
        stream.a(byteRate);
    }

    @Override
    public int b() {
        return stream.l();
    }

    @Override
    public int c() {
        // Returns eight times i(), so 250 gives 2000.
        return stream.i() * 8;
    }
}
