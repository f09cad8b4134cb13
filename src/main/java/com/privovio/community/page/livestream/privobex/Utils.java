package com.privovio.community.page.livestream.privobex;

import android.support.v4.media.MediaBrowserCompat;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class Utils {
    /**
     * Extra of the last item of a page that names the next page.
     */
    public static final String KEY_PAGE_TOKEN = "page_token";

    public static final java.util.Map<View, Runnable> PENDING_HIDES = new java.util.WeakHashMap<>();

    /**
     * The next page's token that the last item of a page carries; null when there is none.
     */
    public static String extractPageToken(List<MediaBrowserCompat.MediaItem> children) {
        if (children == null || children.isEmpty()) {
            return null;
        }
        MediaBrowserCompat.MediaItem last = children.get(children.size() - 1);
        if (last.getDescription().getExtras() == null) {
            return null;
        }
        return last.getDescription().getExtras().getString(KEY_PAGE_TOKEN);
    }

    /**
     * Shows hidden controls, which hide again after autoHideMillis, or hides shown ones, fading
     * the group and the views.
     */
    public static void toggleViewVisibilityWithAnimation(long autoHideMillis, final ViewGroup group, final View... views) {
        final boolean show = group.getVisibility() != View.VISIBLE;
        Runnable pending = PENDING_HIDES.remove(group);
        if (pending != null) {
            group.removeCallbacks(pending);
        }
        setVisible(group, show);
        for (View view : views) {
            setVisible(view, show);
        }
        if (show) {
            Runnable hide = () -> {
                PENDING_HIDES.remove(group);
                setVisible(group, false);
                for (View view : views) {
                    setVisible(view, false);
                }
            };
            PENDING_HIDES.put(group, hide);
            group.postDelayed(hide, autoHideMillis);
        }
    }

    public static void setVisible(View view, boolean visible) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setAlpha(visible ? 0f : 1f);
        view.animate().alpha(visible ? 1f : 0f).setDuration(200)
                .withEndAction(() -> view.setVisibility(visible ? View.VISIBLE : View.GONE));
    }
}
