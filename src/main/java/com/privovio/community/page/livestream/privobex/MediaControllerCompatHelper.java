/*
 * Carries playback speed and video quality between the UI and the media session as string-keyed
 * Bundles. The two setters send a custom action through the transport controls and expect no
 * reply. The two getters send a session command with a ResultReceiver, and read the answer in
 * onReceiveResult. Because that receiver's Handler is on the main looper, each callback runs on
 * the main thread. When the session answers without data, the getters report speed 1 and an empty
 * format list with index 0 instead of failing.
 */
package com.privovio.community.page.livestream.privobex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaControllerCompat;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;

/**
 * Asks the media service's session for the playback speed and the video qualities, and sets them,
 * through its commands and custom actions.
 */
public class MediaControllerCompatHelper {

    public interface PlayerSpeedCallback {
        void onGetPlayerSpeed(float currentSpeed);
    }

    public interface VideoQualityInfoCallback {
        void onGetVideoQualityInfo(VideoQualityInfo info);
    }

    /**
     * The video formats of the stream and the selected one; index 0 is automatic selection and
     * index n the format n - 1.
     */
    public static class VideoQualityInfo {
        public final ArrayList<Format> mFormats;
        /**
         * 0 also when the session replied with no Bundle or without the index key, so a missing
         * answer reads as automatic selection.
         */
        public final int mCurrentSelectedIndex;

        public VideoQualityInfo(ArrayList<Format> formats, int currentSelectedIndex) {
            mFormats = formats;
            mCurrentSelectedIndex = currentSelectedIndex;
        }
    }

    public static void setPlaybackSpeed(MediaControllerCompat controller, float speed) {
        Bundle extras = new Bundle();
        // Same key that getPlayerSpeed reads from the session's reply, so the value set and the
        // value reported share one name.
        extras.putFloat("KEY_CURRENT_PLAYBACK_SPEED", speed);
        controller.getTransportControls().sendCustomAction("COMMAND_SET_PLAYBACK_SPEED", extras);
    }

    public static void setVideoFormatIndex(MediaControllerCompat controller, int index) {
        Bundle extras = new Bundle();
        // The index uses VideoQualityInfo's numbering, where 0 is automatic and n is format n - 1.
        // It goes under the same key that getVideoQualityInfo reads the current index from.
        extras.putInt("CURRENT_VIDEO_FORMAT_INDEX", index);
        controller.getTransportControls().sendCustomAction("SET_FORMAT_INDEX", extras);
    }

    public static void getPlayerSpeed(MediaControllerCompat controller, final PlayerSpeedCallback callback) {
        controller.sendCommand("COMMAND_GET_PLAYBACK_SPEED", null,
                new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle data) {
                        // resultCode is ignored. A null Bundle or a Bundle without the key both
                        // give 1f, so an empty reply reports normal speed.
                        callback.onGetPlayerSpeed(data == null ? 1f : data.getFloat("KEY_CURRENT_PLAYBACK_SPEED", 1f));
                    }
                });
    }

    public static void getVideoQualityInfo(MediaControllerCompat controller, final VideoQualityInfoCallback callback) {
        controller.sendCommand("COMMAND_GET_VIDEO_FORMATS", null,
                new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle data) {
                        // Either a missing Bundle or a missing list ends up as an empty ArrayList
                        // below, so callers never get a null mFormats.
                        ArrayList<Format> formats = data == null ? null : data.getParcelableArrayList("ALL_VIDEO_FORMATS");
                        callback.onGetVideoQualityInfo(new VideoQualityInfo(
                                formats == null ? new ArrayList<>() : formats,
                                data == null ? 0 : data.getInt("CURRENT_VIDEO_FORMAT_INDEX")));
                    }
                });
    }
}
