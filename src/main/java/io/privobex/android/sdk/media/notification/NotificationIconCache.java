package io.privobex.android.sdk.media.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import app.playback.notification.NotificationIconTarget;

/**
 * The large icons of the playback notification, loaded once by their uri and kept in memory.
 */
public class NotificationIconCache {
    /** Icons by uri. */
    public final LruCache<String, Bitmap> icons = new LruCache<>(8);

    /**
     * Hears whether an icon loaded.
     */
    public abstract static class IconListener {
        public abstract void onIconLoaded(String key, Bitmap bitmap);

        /** The icon could not be loaded. */
        public void onIconFailed(String key) {
        }
    }

    /**
     * Gives the icon of the uri to the listener, from memory or loaded.
     */
    public void load(Context context, String uri, IconListener listener) {
        Bitmap cached = icons.get(uri);
        if (cached != null) {
            listener.onIconLoaded(uri, cached);
            return;
        }
        Glide.with(context.getApplicationContext()).asBitmap().load(uri).into(new NotificationIconTarget(this, listener, uri));
    }
}
