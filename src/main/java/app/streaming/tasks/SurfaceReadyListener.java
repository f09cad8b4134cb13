/*
 * TextureView listener that completes a TaskCompletionSource the first time the view's surface
 * texture becomes available. The other callbacks do nothing.
 */
package app.streaming.tasks;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.privobex.android.sdk.streaming.proguard.StreamController;

/**
 * This class completes the task source once the surface texture
 * of the texture view is available.
 **/
public class SurfaceReadyListener implements TextureView.SurfaceTextureListener {
    public final TextureView textureView;
    public final TaskCompletionSource taskSource;

    public SurfaceReadyListener(StreamController streamer, TextureView textureView, TaskCompletionSource taskSource) {
        this.textureView = textureView;
        this.taskSource = taskSource;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The listener removes itself before completing the source, so later availability events
        // no longer reach it. trySetResult leaves a source that is already complete unchanged
        // instead of throwing.
        textureView.setSurfaceTextureListener(null);
        taskSource.trySetResult(null);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture itself after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

}
