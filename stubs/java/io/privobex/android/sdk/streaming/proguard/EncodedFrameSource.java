/*
 * Stand-in for the device's camera and microphone with their hardware encoders, which can't run
 * here. It makes FLV video and audio tag data of the sizes that a real encoder at the target byte
 * rate would give: an AVC sequence header first, a key frame every second, then delta frames; an
 * AAC sequence header, then 1024-sample frames. The payload bytes are filler, not a picture.
 */
package io.privobex.android.sdk.streaming.proguard;

import java.util.Arrays;

public class EncodedFrameSource {
    public static final int FRAME_RATE = 24;
    public static final int AUDIO_FRAME_BYTES = 256;

    public int targetByteRate = 250_000;
    public long videoFrames;
    public long audioFrames;

    public synchronized byte[] nextVideoFrame() {
        byte[] frame;
        if (videoFrames == 0) {
            frame = new byte[]{0x17, 0, 0, 0, 0, 1, 0x42, 0, 0x1E, (byte) 0xFF, (byte) 0xE1, 0, 0, 1, 0, 0};
        } else {
            boolean key = videoFrames % FRAME_RATE == 1;
            int size = Math.max(16, targetByteRate / FRAME_RATE * (key ? 3 : 1) / (key ? 2 : 1));
            frame = new byte[size];
            Arrays.fill(frame, (byte) 0x55);
            frame[0] = (byte) (key ? 0x17 : 0x27);
            frame[1] = 1;
            frame[2] = frame[3] = frame[4] = 0;
        }
        videoFrames++;
        return frame;
    }

    public synchronized byte[] nextAudioFrame() {
        byte[] frame;
        if (audioFrames == 0) {
            frame = new byte[]{(byte) 0xAF, 0, 0x12, 0x10};
        } else {
            frame = new byte[AUDIO_FRAME_BYTES];
            Arrays.fill(frame, (byte) 0x21);
            frame[0] = (byte) 0xAF;
            frame[1] = 1;
        }
        audioFrames++;
        return frame;
    }
}
