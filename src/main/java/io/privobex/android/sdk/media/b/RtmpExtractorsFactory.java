package io.privobex.android.sdk.media.b;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;

/**
 * The extractor of an RTMP stream: the RTMP data source hands the stream's media on as FLV.
 */
public final class RtmpExtractorsFactory implements ExtractorsFactory {
    @Override
    public Extractor[] createExtractors() {
        return new Extractor[]{new FlvExtractor()};
    }
}
