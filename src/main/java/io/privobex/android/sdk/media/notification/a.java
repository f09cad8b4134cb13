package io.privobex.android.sdk.media.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import app.playback.notification.NotificationIconTarget;

/**
 * The large icons of the playback notification, loaded once by their uri and kept in memory.
 */
public class a {
    /** Icons by uri. */
    public final LruCache<String, Bitmap> a = new LruCache<>(8);

    /**
     * Hears whether an icon loaded.
     */
    public abstract static class a_2 {
        public abstract void a(String key, Bitmap bitmap);

        /** The icon could not be loaded. */
        public void a(String key) {
        }
    }

    /**
     * Gives the icon of the uri to the listener, from memory or loaded.
     */
    public void a(Context context, String uri, a_2 listener) {
        Bitmap cached = a.get(uri);
        if (cached != null) {
            listener.a(uri, cached);
            return;
        }
        Glide.with(context.getApplicationContext()).asBitmap().load(uri).into(new NotificationIconTarget(this, listener, uri));
    }
}
