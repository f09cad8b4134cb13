package app.streaming.tasks;

import io.privobex.android.sdk.streaming.proguard.g;
import io.privobex.android.sdk.streaming.proguard.StreamEngineApi;

/**
 * This class passes values of the stream engine through the g interface.
 **/
public class StreamEncoderAdapter implements g {
    public final StreamEngineApi stream;

    public StreamEncoderAdapter(StreamEngineApi stream) {
        this.stream = stream;
    }

    @Override
    public float a() {
        return stream.getSentFrameRate();
    }

    /**
     * The value is passed on unchanged.
     */
    @Override
    public void a(int byteRate) {
        stream.setTargetByteRate(byteRate);
    }

    @Override
    public int b() {
        return stream.getTargetByteRate();
    }

    @Override
    public int c() {
        // Returns eight times getSentByteRate(), so 250 gives 2000.
        return stream.getSentByteRate() * 8;
    }
}
