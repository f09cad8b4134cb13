/*
 * Glide target for a notification icon load. A loaded resource is cast to Bitmap, passed to the
 * listener under its key, and then stored in the cache's icons map. A failed load only tells the
 * listener and caches nothing.
 */
package app.playback.notification;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.privobex.android.sdk.media.notification.NotificationIconCache;

/**
 * This class is used to process the later update for the icon assigned for the notification.
 **/
public class NotificationIconTarget extends SimpleTarget {
    public final NotificationIconCache cache;
    public final NotificationIconCache.IconListener listener;
    public final String key;

    public NotificationIconTarget(NotificationIconCache cache, NotificationIconCache.IconListener listener, String key) {
        this.cache = cache;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast assumes the request loads a Bitmap. Any other resource type throws
        // ClassCastException.
        Bitmap bitmap = (Bitmap) resource;
        listener.onIconLoaded(key, bitmap);
        // The listener is told before the bitmap enters the cache, so a cache lookup made inside
        // onIconLoaded does not find it yet.
        cache.icons.put(key, bitmap);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        listener.onIconFailed(key);
    }
}
