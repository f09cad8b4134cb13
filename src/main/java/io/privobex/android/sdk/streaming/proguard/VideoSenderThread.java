/*
 * Runs a background loop that pulls encoded output from a MediaCodec and sends each non-empty
 * buffer, with its BufferInfo, to a PacketPipeline built around the given sink. Format changes
 * reported by the codec are passed to the pipeline as they occur. The loop runs until another
 * thread sets stopRequested.
 */
package io.privobex.android.sdk.streaming.proguard;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class VideoSenderThread
    extends Thread {

  public MediaCodec codec;
  public PacketSink sink;
  public long startTimeMs = 0L;
  public MediaCodec.BufferInfo bufferInfo;

  /**
   * Volatile so that a stop set from another thread is seen here. The flag is checked only between
   * dequeues, so stopping can take up to the 10 ms timeout.
   */
  public volatile boolean stopRequested = false;

  public PacketPipeline packetPipeline;

  public VideoSenderThread(String name, MediaCodec codec,
                           PacketSink sink){
    super(name);
    this.bufferInfo = new MediaCodec.BufferInfo();
    this.startTimeMs = 0L;
    this.codec = codec;
    this.sink = sink;
    packetPipeline = new PacketPipeline(sink);
  }

  @Override
  public void run() {

    while (!stopRequested) {
      // The timeout is in microseconds. Negative INFO_ codes report status, not a buffer index.
      int eobIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
      switch (eobIndex) {
        case MediaCodec.INFO_TRY_AGAIN_LATER:
          break;
        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
          Logger2.log("VideoSenderThread,MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:" + codec.getOutputFormat().toString());
          packetPipeline.setFormat(codec.getOutputFormat());
          break;
        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
          Logger2.log("VideoSenderThread,MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED");
          break;
        default:
          Logger2.log("VideoSenderThread,MediaCode,eobIndex=" + eobIndex);
          // Keeps the first buffer's timestamp in milliseconds, for example 1500000 µs becomes
          // 1500. A timestamp of 0 leaves the field unset, so a later buffer sets it.
          if (startTimeMs == 0L) {
            startTimeMs = bufferInfo.presentationTimeUs / 1000;
          }
          if (bufferInfo.size != 0) {
            ByteBuffer outBuf = codec.getOutputBuffers()[eobIndex];
            packetPipeline.write(100, outBuf, bufferInfo);
          }
          // Each dequeued index goes back to the codec, including zero-size ones. Otherwise the
          // codec runs out of output buffers.
          codec.releaseOutputBuffer(eobIndex, false);
          break;
      }
    }
    bufferInfo = null;
  }
}
