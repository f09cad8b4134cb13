package io.privobex.android.sdk.media.info;

import android.net.Uri;

/**
 * Media ids of paged listings. A page after the first is browsed as "&lt;id&gt;#&lt;paging&gt;",
 * where paging is the URL of that page as the CMS named it (its Link header, rel="next"), with
 * the page's first and last index as the start and end query parameters.
 */
public final class MediaIdUtils {
    public static final char PAGING_SEPARATOR = '#';

    private MediaIdUtils() {
    }

    public static boolean hasPaging(String mediaId) {
        return mediaId != null && mediaId.indexOf(PAGING_SEPARATOR) >= 0;
    }

    /** The id without its paging, e.g. "p1" for "p1#v1/playlists/p1/items?start=20&amp;end=39". */
    public static String getId(String mediaId) {
        return hasPaging(mediaId) ? mediaId.substring(0, mediaId.indexOf(PAGING_SEPARATOR)) : mediaId;
    }

    /** The paging part; null without one, empty when the id names no further page. */
    public static String getPaging(String mediaId) {
        return hasPaging(mediaId) ? mediaId.substring(mediaId.indexOf(PAGING_SEPARATOR) + 1) : null;
    }

    /** The index of the page's first item; -1 when paging names none. */
    public static int getPagingStart(String paging) {
        return indexParameter(paging, "start");
    }

    /** The index of the page's last item; -1 when paging names none. */
    public static int getPagingEnd(String paging) {
        return indexParameter(paging, "end");
    }

    private static int indexParameter(String paging, String name) {
        if (paging == null) {
            return -1;
        }
        try {
            return Integer.parseInt(Uri.parse(paging).getQueryParameter(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
