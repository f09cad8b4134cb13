/*
 * Publishes one live stream over RTMP. Setters collect the settings, url, audio sink, image filter
 * and preview surface, and startStreaming runs push on a fresh thread. push connects and publishes
 * through a new DefaultRtmpClient and reports the outcome through onConnectResult. It then loops,
 * sending the next encoded video frame and any audio frame under one millisecond timestamp, until
 * streaming clears or pushThread names another thread. The client's event handler fills the
 * volatile rate fields that the StreamEngineApi getters read. A listener must be set before
 * startStreaming, because push calls it without a null check.
 */
package io.privobex.android.sdk.streaming.proguard;

import android.graphics.SurfaceTexture;

import io.privobex.android.sdk.authentication.internal.Utils;
import io.privobex.android.sdk.streaming.base.rtmp.DefaultRtmpClient;
import io.privobex.android.sdk.streaming.base.rtmp.RtmpClient;

import java.io.IOException;

/**
 * Captures, encodes and pushes one stream over RTMP to the url set. Capture and encoding come
 * from {@link EncodedFrameSource}; pushing runs on its own thread and reports to the
 * {@link StreamEngineListener}.
 */
public class StreamEngine implements StreamEngineApi {
    public static final String PUBLISH_TYPE = "live";

    public StreamSettings settings;
    public StreamEngineListener listener;
    public String url;
    public AudioSink audioSink;
    public ImageFilterAdapter imageFilter;
    public SurfaceTexture previewSurface;
    public int previewWidth;
    public int previewHeight;
    public boolean flashOn;

    /**
     * push pulls one video frame from here on each loop pass. setTargetByteRate and
     * getTargetByteRate read and write its targetByteRate field directly.
     */
    public final EncodedFrameSource frames = new EncodedFrameSource();
    /**
     * This flag is cleared by stopStreaming, by the first I/O or state error while pushing, or by
     * failConnect on the current push thread. It is volatile because the push thread reads it on
     * every pass.
     */
    public volatile boolean streaming;
    /**
     * push and failConnect compare this with Thread.currentThread(). After a stop and a new start,
     * the older thread sees a mismatch at its next check and winds down without touching the newer
     * stream.
     */
    public volatile Thread pushThread;
    /**
     * Each push sets this field, so setSettings can apply a new output size to a live client. It
     * stays null until the first start.
     */
    public RtmpClient client;
    /**
     * The RTMP client's callbacks write these rate fields from its own threads. The getters read
     * them, and push sets them back to 0 when it ends.
     */
    public volatile double videoBitrate;
    public volatile double audioBitrate;
    public volatile double outputFps;

    public void setSettings(StreamSettings settings) {
        this.settings = settings;
        // The size is applied here only once push has created a client. Before that, push applies
        // it itself after connecting.
        if (client != null) {
            Resolution2 size = settings.getOutputSize();
            client.setVideoResolution(size.width, size.height);
        }
    }

    public void setListener(StreamEngineListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = Utils.resolveIngestUrl(url);
    }

    public void setAudioSink(AudioSink audioSink) {
        this.audioSink = audioSink;
    }

    public void setImageFilter(ImageFilterAdapter imageFilter) {
        // The old filter is destroyed before it is replaced, so passing null, as reset does, just
        // releases it.
        if (this.imageFilter != null) {
            this.imageFilter.onDestroy();
        }
        this.imageFilter = imageFilter;
        // A new filter is initialised at once only when a preview size is already known. Otherwise
        // setPreviewSize initialises it later.
        if (imageFilter != null && previewWidth > 0) {
            imageFilter.onInit(previewWidth, previewHeight);
        }
    }

    public void setPreviewSurface(SurfaceTexture surface, int width, int height) {
        previewSurface = surface;
        setPreviewSize(width, height);
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        if (imageFilter != null) {
            imageFilter.onInit(width, height);
        }
    }

    /**
     * Stops drawing the preview; releaseTexture also frees the surface texture, which the engine
     * then owns.
     */
    public void releasePreview(boolean releaseTexture) {
        if (releaseTexture && previewSurface != null) {
            previewSurface.release();
        }
        previewSurface = null;
    }

    /**
     * Back to no settings, url or audio, ready for another prepare.
     */
    public void reset() {
        // stopStreaming only interrupts; the push thread closes the stream and calls onStopped on
        // its own afterwards.
        stopStreaming();
        settings = null;
        url = null;
        audioSink = null;
        setImageFilter(null);
    }

    /**
     * Starts connecting and pushing on a new thread; the listener hears the outcome.
     */
    public synchronized void startStreaming() {
        // A second start while streaming is ignored, so each start/stop pair runs at most one push
        // thread.
        if (streaming) {
            return;
        }
        streaming = true;
        pushThread = new Thread(this::push, "stream-engine");
        pushThread.start();
    }

    /**
     * Stops pushing; false when nothing was pushing. The listener hears onStopped once the
     * stream is closed.
     */
    public synchronized boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        if (pushThread != null) {
            // The interrupt wakes push out of Thread.sleep, which makes it close the stream and
            // report onStopped. true is returned before that has happened.
            pushThread.interrupt();
        }
        return true;
    }

    public final RtmpClient.EventHandler eventHandler = new RtmpClient.EventHandler() {
        @Override
        public void onRtmpConnected(String msg) {
        }

        @Override
        public void onRtmpStopped(String msg) {
        }

        @Override
        public void onRtmpVideoStreaming(String msg) {
        }

        @Override
        public void onRtmpAudioStreaming(String msg) {
        }

        @Override
        public void onRtmpOutputFps(double fps) {
            outputFps = fps;
        }

        @Override
        public void onRtmpVideoBitrate(double bitrate) {
            videoBitrate = bitrate;
        }

        @Override
        public void onRtmpAudioBitrate(double bitrate) {
            audioBitrate = bitrate;
        }

        @Override
        public void onRtmpIOException(IOException e) {
            // Only the first failure is reported. Clearing the flag also ends the push loop, which
            // then closes the stream and calls onStopped.
            if (streaming) {
                streaming = false;
                listener.onError(e);
            }
        }
    };

    public void push() {
        RtmpClient rtmp = new DefaultRtmpClient(eventHandler);
        client = rtmp;
        try {
            if (!rtmp.connect(url)) {
                failConnect(rtmp, new IOException("RTMP server refused the connection"), null);
                return;
            }
            if (settings != null) {
                Resolution2 size = settings.getOutputSize();
                rtmp.setVideoResolution(size.width, size.height);
            }
            if (!rtmp.publish(PUBLISH_TYPE)) {
                String error = rtmp.getPublishError();
                // A publish error made only of digits, such as 4004, goes to the listener as the
                // code with no exception. Any other error, null included, becomes an IOException.
                boolean numeric = error != null && error.matches("\\d+");
                failConnect(rtmp, numeric ? null : new IOException("Publish refused: " + error),
                        numeric ? error : null);
                return;
            }
        } catch (IOException | RuntimeException e) {
            // A RuntimeException is wrapped here, so the listener always receives an IOException
            // on this path.
            failConnect(rtmp, e instanceof IOException ? e : new IOException(e), null);
            return;
        }
        // A stop or restart that happens during connect is reported as an InterruptedIOException
        // instead of success.
        if (!streaming || pushThread != Thread.currentThread()) {
            failConnect(rtmp, new java.io.InterruptedIOException("Stopped while connecting"), null);
            return;
        }
        listener.onConnectResult(null, null);

        long start = System.currentTimeMillis();
        // This uses integer division, so the remainder is dropped. For example, a rate of 30 gives
        // 33 ms of sleep per pass, on top of the time spent sending.
        long frameMillis = 1000L / EncodedFrameSource.FRAME_RATE;
        try {
            while (streaming && pushThread == Thread.currentThread()) {
                // The timestamp counts milliseconds since the loop began, and the video and audio
                // of one pass share it. The int cast holds about 24 days.
                int dts = (int) (System.currentTimeMillis() - start);
                rtmp.getVideoFrameCacheNumber().incrementAndGet();
                rtmp.publishVideoData(frames.nextVideoFrame(), dts);
                // The sink is read once into a local, so a concurrent reset cannot null it between
                // the check and the read.
                AudioSink sink = audioSink;
                byte[] audio = sink == null ? null : sink.readFrame();
                if (audio != null) {
                    rtmp.publishAudioData(audio, dts);
                }
                Thread.sleep(frameMillis);
            }
        } catch (InterruptedException ignored) {
        } catch (IllegalStateException e) {
            // This follows the same single-report rule as onRtmpIOException.
            if (streaming) {
                streaming = false;
                listener.onError(e);
            }
        }
        // Every exit from the loop reaches this point: a normal stop, an interrupt or an error.
        try {
            rtmp.closeStream();
        } catch (IllegalStateException ignored) {
        }
        rtmp.shutdown();
        videoBitrate = 0;
        audioBitrate = 0;
        outputFps = 0;
        listener.onStopped(0);
    }

    public void failConnect(RtmpClient rtmp, Exception e, String code) {
        rtmp.shutdown();
        // Only the current push thread clears the flag, so a stale thread failing after a restart
        // leaves the newer stream running.
        if (pushThread == Thread.currentThread()) {
            streaming = false;
        }
        listener.onConnectResult(e, code);
    }

    public int getByteRate() {
        // The client reports bits per second, which are turned into bytes per second here. For
        // example, 800000 + 64000 bits gives 108000 bytes.
        return (int) ((videoBitrate + audioBitrate) / 8);
    }

    public float getFrameRate() {
        return (float) outputFps;
    }

    @Override
    public void start() {
        startStreaming();
    }

    @Override
    public void setTargetByteRate(int byteRate) {
        frames.targetByteRate = byteRate;
    }

    @Override
    public boolean switchCamera() {
        if (settings == null) {
            return false;
        }
        // This flips the camera between 0 and 1; any other value becomes 0.
        settings.camera = settings.camera == 0 ? 1 : 0;
        return true;
    }

    @Override
    public int getCamera() {
        return settings == null ? 0 : settings.camera;
    }

    @Override
    public float getSentFrameRate() {
        return getFrameRate();
    }

    @Override
    public int getSentByteRate() {
        return getByteRate();
    }

    @Override
    public boolean toggleFlash() {
        // only a back camera has a flash
        if (settings == null || settings.camera != 0) {
            return false;
        }
        flashOn = !flashOn;
        return true;
    }

    @Override
    public boolean isFlashOn() {
        return flashOn;
    }

    @Override
    public int getTargetByteRate() {
        return frames.targetByteRate;
    }
}
