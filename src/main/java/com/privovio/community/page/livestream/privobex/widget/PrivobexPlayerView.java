/*
 * Lays a full-size SurfaceView under a bottom bar with a speed button and a quality button. The
 * surface reaches the media session only when both a controller (from setMediaController) and a
 * created surface exist. Both events call attachSurface, so whichever comes second sends the
 * attach action. When the surface is destroyed, a detach action goes out. Button clicks ask the
 * session for the current speed or formats through MediaControllerCompatHelper, but only after
 * initialize has set the activity and while a controller is present. initialize also creates the
 * GestureDetector that receives this view's touches.
 */
package com.privovio.community.page.livestream.privobex.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.Format;
import com.privovio.community.page.livestream.privobex.MediaControllerCompatHelper;

import io.privobex.android.sdk.media.PrivobexMediaCore;
import privobex.listeners.PrivobexGestureListener;
import privobex.listeners.PrivobexSpeedCallback;
import privobex.listeners.PrivobexVideoQualityCallback;

import java.util.ArrayList;

/**
 * Shows the media session's video on a surface that it hands to the session, with a control bar
 * (speed and quality) that a tap shows and hides.
 */
public class PrivobexPlayerView extends FrameLayout implements PrivobexMediaCore.UiContainer {
    /**
     * Sent with both the attach and the detach action, so the two name the same surface.
     */
    public static final String SURFACE_TAG = "ACTION_PLAY_CONTENT";

    /** Told the formats whenever the quality button asked for them. */
    public interface SwitchQualityViewClickListener {
        void onFormatCallback(ArrayList<Format> formats, int currentSelectedIndex);
    }

    public FragmentActivity activity;
    public MediaControllerCompat mediaController;
    public final SurfaceView surfaceView;
    public final ViewGroup viewGroup;
    public final Button speedButton;
    public final Button qualityButton;
    public View[] playerViews;
    public GestureDetector gestureDetector;
    public boolean allowToggleVisibility = true;
    public boolean showQualityDialog = true;
    /**
     * Boxed Floats. A speed dialog matching the current speed with indexOf compares by equals, so
     * a value must equal an entry exactly to be found.
     */
    public Float[] speedOptions = {0.5f, 1f, 1.5f, 2f};
    /**
     * Starts at 1, in step with the speed button's initial "1x" text.
     */
    public float currentSpeed = 1f;
    public SwitchQualityViewClickListener switchQualityViewClickListener;
    /**
     * True only between surfaceCreated and surfaceDestroyed. attachSurface checks it, so a surface
     * that is not yet created, or already destroyed, is never sent.
     */
    public boolean surfaceReady;

    public PrivobexPlayerView(Context context) {
        this(context, null);
    }

    public PrivobexPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout controls = new LinearLayout(context);
        controls.setGravity(Gravity.END);
        // ARGB with alpha 0x99 (153 of 255), a translucent black bar over the video.
        controls.setBackgroundColor(0x99000000);
        speedButton = new Button(context);
        speedButton.setText("1x");
        qualityButton = new Button(context);
        qualityButton.setText("Quality");
        controls.addView(speedButton);
        controls.addView(qualityButton);
        viewGroup = controls;
        // Added after the SurfaceView, so it draws on top of it. It spans the width, wraps its
        // height and sits at the bottom.
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        playerViews = new View[]{speedButton, qualityButton};
        speedButton.setOnClickListener(new SpeedButtonClickListener(this));
        qualityButton.setOnClickListener(new QualityButtonClickListener(this));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                attachSurface();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                // With no controller, for example after a suspended or failed connection cleared
                // it, nothing is sent.
                if (mediaController != null) {
                    Bundle extras = new Bundle();
                    extras.putString("SURFACE_TAG", SURFACE_TAG);
                    mediaController.getTransportControls().sendCustomAction("ACTION_DETACH_SURFACE", extras);
                }
            }
        });
    }

    /**
     * Must run before the buttons do anything, because both click listeners require a non-null
     * activity. Until it runs, touches fall back to FrameLayout's own handling.
     */
    public void initialize(FragmentActivity activity) {
        this.activity = activity;
        gestureDetector = new GestureDetector(activity, new PrivobexGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once initialize has run, every touch goes to the detector. Its result decides whether
        // this view consumes the event.
        return gestureDetector != null ? gestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    /**
     * The session gets the surface once both the controller and the surface are there.
     */
    public void attachSurface() {
        if (mediaController != null && surfaceReady) {
            Bundle extras = new Bundle();
            extras.putParcelable("PLAYER_SURFACE", surfaceView.getHolder().getSurface());
            extras.putString("SURFACE_TAG", SURFACE_TAG);
            mediaController.getTransportControls().sendCustomAction("ACTION_ATTACH_SURFACE", extras);
        }
    }

    @Override
    public void setMediaController(MediaControllerCompat controller) {
        mediaController = controller;
        // Registers the controller with the activity, which lets the quality dialog find it
        // through MediaControllerCompat.getMediaController(activity). The registration is skipped
        // before initialize or for a null controller.
        if (activity != null && controller != null) {
            MediaControllerCompat.setMediaController(activity, controller);
        }
        // Also runs for a null controller, in which case attachSurface does nothing.
        attachSurface();
    }

    @Override
    public void onMediaBrowserConnectionSuspended() {
        // Clearing the controller stops clicks, attach and detach from reaching the session until
        // setMediaController supplies a new one. The activity's registration is left as it was.
        mediaController = null;
    }

    @Override
    public void onMediaBrowserConnectionFailed() {
        mediaController = null;
    }

    public static class SpeedButtonClickListener implements View.OnClickListener {
        public final PrivobexPlayerView this$0;

        public SpeedButtonClickListener(PrivobexPlayerView view) {
            this$0 = view;
        }

        @Override
        public void onClick(View v) {
            if (this$0.mediaController != null && this$0.activity != null) {
                // The speed comes back on the main thread into a PrivobexSpeedCallback built with
                // this listener.
                MediaControllerCompatHelper.getPlayerSpeed(this$0.mediaController, new PrivobexSpeedCallback(this));
            }
        }
    }

    public static class QualityButtonClickListener implements View.OnClickListener {
        public final PrivobexPlayerView this$0;

        public QualityButtonClickListener(PrivobexPlayerView view) {
            this$0 = view;
        }

        @Override
        public void onClick(View v) {
            if (this$0.mediaController != null && this$0.activity != null) {
                // The formats come back on the main thread into a PrivobexVideoQualityCallback
                // built with this listener.
                MediaControllerCompatHelper.getVideoQualityInfo(this$0.mediaController, new PrivobexVideoQualityCallback(this));
            }
        }
    }
}
