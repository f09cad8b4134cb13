/*
 * Stand-in for MDVRLibrary of the MD360Player4Android VR renderer, which the registries this
 * project reaches don't serve; a renderer is not rebuilt here. It keeps the modes it is given and,
 * once its GLSurfaceView has a surface, hands the video surface to the callback; it draws nothing.
 */
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Keeps the builder's modes and, on the first surfaceCreated of the view when a callback is set,
 * makes a SurfaceTexture on texture name 0 with a Surface over it and hands that to the callback;
 * MD360Player4Android instead renders that surface's frames into its projected scene.
 */
public class MDVRLibrary {

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        public final Activity activity;
        public int displayMode;
        public int interactiveMode;
        public int projectionMode;
        public IOnSurfaceReadyCallback surfaceReadyCallback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        public Builder projectionMode(int projectionMode) {
            this.projectionMode = projectionMode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            this.surfaceReadyCallback = callback;
            return this;
        }

        public MDVRLibrary build(GLSurfaceView view) {
            return new MDVRLibrary(this, view);
        }
    }

    public final Builder builder;
    public int projectionMode;
    public int textureWidth;
    public int textureHeight;
    public boolean resumed;
    public SurfaceTexture texture;
    public Surface surface;

    public MDVRLibrary(Builder builder, GLSurfaceView view) {
        this.builder = builder;
        this.projectionMode = builder.projectionMode;
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (surface == null && builder.surfaceReadyCallback != null) {
                    texture = new SurfaceTexture(0);
                    surface = new Surface(texture);
                    builder.surfaceReadyCallback.onSurfaceReady(surface);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    public int getProjectionMode() {
        return projectionMode;
    }

    /**
     * Only stores the mode, whereas the library switches the projection it renders with;
     * onOrientationChanged and notifyPlayerChanged below do nothing here.
     */
    public void switchProjectionMode(Activity activity, int mode) {
        projectionMode = mode;
    }

    public void onTextureResize(float width, float height) {
        textureWidth = (int) width;
        textureHeight = (int) height;
        if (texture != null) {
            texture.setDefaultBufferSize(textureWidth, textureHeight);
        }
    }

    public void notifyPlayerChanged() {
    }

    public void onOrientationChanged(Activity activity) {
    }

    public void onResume(Context context) {
        resumed = true;
    }

    public void onPause(Context context) {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        if (surface != null) {
            surface.release();
            texture.release();
            surface = null;
            texture = null;
        }
    }
}
