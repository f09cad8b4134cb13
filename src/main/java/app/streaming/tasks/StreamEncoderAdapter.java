package app.streaming.tasks;

import io.privobex.android.sdk.streaming.proguard.AdaptiveBitrateEncoder;
import io.privobex.android.sdk.streaming.proguard.StreamEngineApi;

/**
 * This class passes values of the stream engine through the AdaptiveBitrateEncoder interface.
 **/
public class StreamEncoderAdapter implements AdaptiveBitrateEncoder {
    public final StreamEngineApi stream;

    public StreamEncoderAdapter(StreamEngineApi stream) {
        this.stream = stream;
    }

    @Override
    public float getFrameRate() {
        return stream.getSentFrameRate();
    }

    /**
     * The value is passed on unchanged.
     */
    @Override
    public void setTargetByteRate(int byteRate) {
        stream.setTargetByteRate(byteRate);
    }

    @Override
    public int getTargetByteRate() {
        return stream.getTargetByteRate();
    }

    @Override
    public int getSentBitrate() {
        // Returns eight times getSentByteRate(), so 250 gives 2000.
        return stream.getSentByteRate() * 8;
    }
}
