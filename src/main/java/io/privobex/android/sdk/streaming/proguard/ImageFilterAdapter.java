package io.privobex.android.sdk.streaming.proguard;

import io.privobex.android.sdk.streaming.BaseImageFilter;

/**
 * Hands the GL callbacks of the engine's renderer to a {@link BaseImageFilter}.
 */
public class ImageFilterAdapter {
    public final BaseImageFilter filter;

    public ImageFilterAdapter(BaseImageFilter filter) {
        this.filter = filter;
    }

    public void onInit(int width, int height) {
        filter.onInit(width, height);
    }

    public void onDraw(int program, int textureId) {
        filter.onDraw(program, textureId);
    }

    public void onDestroy() {
        filter.onDestroy();
    }
}
