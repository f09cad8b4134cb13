package io.privobex.android.sdk.media.a;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import io.privobex.android.sdk.media.info.MediaIdUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

/**
 * Paging of browsed lists: the last item of a page carries the media id of the next page.
 */
public final class Paging {
    /** The extra of a page's last item that names the next page. */
    public static final String KEY_PAGE_TOKEN = "page_token";

    public static final Pattern NEXT_LINK = Pattern.compile("<([^>]*)>\\s*;\\s*rel=\"?next\"?");

    private Paging() {
    }

    /**
     * Puts the next page's media id, built from sourceId and the response's Link header
     * (rel="next"), into the extras of the last item; a last page adds nothing.
     */
    public static void putNextPageId(List<MediaBrowserCompat.MediaItem> items, Response<?> response, String sourceId) {
        String link = response.headers().get("Link");
        if (items.isEmpty() || link == null) {
            return;
        }
        Matcher m = NEXT_LINK.matcher(link);
        if (!m.find()) {
            return;
        }
        Bundle extras = items.get(items.size() - 1).getDescription().getExtras();
        if (extras != null) {
            extras.putString(KEY_PAGE_TOKEN, MediaIdUtils.getId(sourceId) + MediaIdUtils.PAGING_SEPARATOR + m.group(1));
        }
    }
}
