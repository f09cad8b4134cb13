/*
 * Static helpers for a media SDK built on ExoPlayer and the Android media compat classes. CMS
 * video and broadcast records become a MediaInfo2, which pairs MediaMetadataCompat with an extras
 * Bundle. That MediaInfo2 then becomes a MediaBrowserCompat.MediaItem by copying the same extras
 * keys by name, so the key strings must agree across those methods. HLS playlist tags become a map
 * from segment-start play positions to program date times, and convertTimeToPosition reads that
 * map. Other helpers list the selectable video formats, pick layout params, trim URLs and flatten
 * exception chains. The only shared state is the constant EXTINF pattern.
 */
package io.privobex.android.sdk.media;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.collection.SimpleArrayMap;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.util.Util;

import io.privobex.android.sdk.media.api.CmsServiceEndPoint;
import io.privobex.android.sdk.media.info.MediaInfo2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

/**
 * Only static methods; the class holds no mutable state.
 */
public class Utils {

    // #EXTINF:<duration>,<title>
    public static final Pattern EXTINF_PATTERN = Pattern.compile("#EXTINF:([\\d\\.]+)\\b");

    /**
     * Walks the playlist tags in order, keeping a running sum of EXTINF durations in microseconds.
     * Each PROGRAM-DATE-TIME tag maps the current sum to its date time, so the key is the start of
     * the segment that follows the tag. For example, two 6.0 s segments before a date-time tag
     * give the key 12000 ms. A null manifest or playlist yields an empty map.
     */
    public static SimpleArrayMap<Long, Long> getProgramDateTimeMap(HlsManifest manifest) throws ParserException {
        SimpleArrayMap<Long, Long> map = new SimpleArrayMap<>();
        if (manifest != null && manifest.mediaPlaylist != null) {
            long segmentStartTimeUs = 0;
            for (String line : manifest.mediaPlaylist.tags) {
                if (line.startsWith("#EXTINF")) {
                    Matcher m = EXTINF_PATTERN.matcher(line);
                    // A tag without a numeric duration right after the colon fails find and aborts
                    // the whole parse with ParserException.
                    if (m.find() && m.groupCount() == 1) {
                        double segmentDuration = Double.parseDouble(m.group(1));
                        // The cast truncates any fractional microsecond, and the truncation
                        // happens separately for each segment.
                        segmentStartTimeUs += (long)(segmentDuration * 1000000.0D);
                    } else {
                        throw new ParserException("Couldn't match " + EXTINF_PATTERN.pattern() + " in " + line);
                    }
                } else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME")) {
                    // Date-time values contain colons themselves, so only the first colon, the tag
                    // separator, is used to split.
                    String dateTimeString = line.substring(line.indexOf(':') + 1);
                    long msFromEpochTimeUtc = Util.parseXsDateTime(dateTimeString);
                    long usFromEpochTimeUtc = C.msToUs(msFromEpochTimeUtc);
                    // Both values end in milliseconds. If two date-time tags have no EXTINF
                    // between them, they share a key and the later value replaces the earlier one.
                    map.put(C.usToMs(segmentStartTimeUs), C.usToMs(usFromEpochTimeUtc));
                }
            }
        }
        return map;
    }

    /**
     * Starts from the generic video conversion, then writes broadcast fields into the extras
     * bundle returned by getExtras. toMediaItem later copies these keys by name.
     */
    public static MediaInfo2 toMediaInfo(CmsServiceEndPoint.Broadcast broadcast) {
        MediaInfo2 mediaInfo = videoInfoMediaMetadataHelper(broadcast);

        // Add the broadcast specific values to the extras of the video metadata.
        Bundle mediaDataExtras = mediaInfo.getExtras();
        if (!TextUtils.isEmpty(broadcast.start_time)) {
            mediaDataExtras.putString("start_time", broadcast.start_time);
        }
        if (!TextUtils.isEmpty(broadcast.started_at)) {
            mediaDataExtras.putString("broadcast_started_at", broadcast.started_at);
        }
        if (broadcast.chatroom != null && !TextUtils.isEmpty(broadcast.chatroom.name)) {
            mediaDataExtras.putString("chatroom_name", broadcast.chatroom.name);
        }
        if (!TextUtils.isEmpty(broadcast.cover_url)) {
            mediaDataExtras.putString("cover_url", broadcast.cover_url);
        }
        if (!TextUtils.isEmpty(broadcast.type)) {
            mediaDataExtras.putString("type", broadcast.type);
        }

        if (broadcast.ccu_statistic_summary != null) {
            // The summary map's values are cast to Double, so a missing "ccu" is stored as 0.
            Utils.putLongFromMap(mediaDataExtras, broadcast.ccu_statistic_summary, "ccu");
            String updateDate = (String) broadcast.ccu_statistic_summary.get("updated_at");
            if (!TextUtils.isEmpty(updateDate)) {
                mediaDataExtras.putString("updated_at", updateDate);
            }
        }

        // Stored even when status is null.
        mediaDataExtras.putString("eventState", broadcast.status);

        // Only "ended" becomes 4, and any other status becomes 0. toMediaItem treats 4 as ended
        // and marks the item browsable instead of playable.
        int state = 0;
        if (TextUtils.equals(broadcast.status, "ended")) {
            state = 4;
        }
        mediaDataExtras.putInt("broadcastingStateV2", state);

        mediaDataExtras.putBoolean("dvr_enabled", broadcast.dvr_enabled);

        return mediaInfo;
    }

    /**
     * Each character is drawn uniformly from the 36 lowercase letters and digits. A size of zero
     * or less gives an empty string.
     */
    public static String randomStr(int size) {
        String str = "0123456789abcdefghijklmnopqrstuvwxyz";
        StringBuilder result = new StringBuilder();
        for (int i=0; i<size; i++) {
            Random random = new Random();
            result.append(str.charAt(random.nextInt(str.length())));
        }
        return result.toString();
    }

    /**
     * Returns the index of the first renderer of the given C.TRACK_TYPE_* type. When none matches
     * it returns 0, which looks the same as a match at index 0.
     */
    public static int findRendererIndex(ExoPlayer player, int type) {
        for (int i = 0, count = player.getRendererCount(); i < count; i++) {
            if (player.getRendererType(i) == type) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Maps a play position to the program date time of the segment containing it.
     * @param map the play position (ms) of each segment start mapped to its program date time (ms)
     * @param positionMs the play position
     * @param offsetPts if true, the offset of positionMs within its segment is not added
     * @return the program date time, or 0 if the map is null or empty
     */
    public static long convertTimeToPosition(SimpleArrayMap<Long, Long> map, long positionMs, boolean offsetPts) {
        long position = 0;
        if (map != null && !map.isEmpty()) {
            // The loop stops before index 0, so index 0 serves as the fallback, also for positions
            // before the first key. With map {0→1000000, 6000→1006500}, position 7000 and
            // offsetPts false, i = 1 matches and the result is 1000 + 1006500 = 1007500.
            for (int i = map.size()-1; i > 0; i--) {
                if (positionMs >= map.keyAt(i)) {
                    long newPositionMs = offsetPts ? 0 : positionMs - map.keyAt(i);
                    return newPositionMs + map.valueAt(i);
                }
            }
            // The whole positionMs is added here, not its distance from keyAt(0); the two are the
            // same only when the first key is 0.
            long newPositionMs = offsetPts ? 0 : positionMs;
            position = newPositionMs + map.valueAt(0);
        }
        return position;
    }

    /**
     * Lists the video renderer's formats for a quality picker. Each group that supports adaptation
     * gets one extra entry first: the playing format with id and bitrates cleared, or the group's
     * first format with size also cleared. After that entry come the group's own formats. The
     * returned bundle is empty until the track selector has mapped tracks.
     */
    public static Bundle getVideoFormatBundle(SimpleExoPlayer player, DefaultTrackSelector trackSelector) {
        int rendererIndex = findRendererIndex(player, C.TRACK_TYPE_VIDEO);
        Bundle bundle = new Bundle();

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return bundle;
        }

        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
        int count = trackGroups.length;
        ArrayList<Format> list = new ArrayList<>(count);

        // Get the current override according to the managed override.
        DefaultTrackSelector.SelectionOverride selectionOverride = trackSelector.getParameters().getSelectionOverride(rendererIndex, trackGroups);
        int currentSelectedFormatIndex = 0;
        bundle.putInt("renderIndex", rendererIndex);
        Format currentFormat = player.getVideoFormat();

        for (int g = 0; g<count; g++) {
            TrackGroup trackGroup = trackGroups.get(g);
            // A group counts as adaptive only if it has more than one track and the renderer
            // reports some adaptive support.
            boolean canAdaptive = mappedTrackInfo.getAdaptiveSupport(rendererIndex, g, false) != RendererCapabilities.ADAPTIVE_NOT_SUPPORTED && trackGroup.length > 1;

            if (canAdaptive) {
                if (currentFormat != null) {
                    list.add(currentFormat.buildUpon().setId(null).setAverageBitrate(Format.NO_VALUE).setPeakBitrate(Format.NO_VALUE).build());
                } else {
                    if (trackGroup.length > 0) {
                        Format format = trackGroup.getFormat(0);
                        list.add(format.buildUpon().setId(null).setAverageBitrate(Format.NO_VALUE).setPeakBitrate(Format.NO_VALUE).setWidth(Format.NO_VALUE).setHeight(Format.NO_VALUE).build());
                    }
                }
            }

            for (int i = 0; i < trackGroup.length; i++) {
                Format format = trackGroup.getFormat(i);
                if (currentFormat != null && !TextUtils.equals(format.sampleMimeType, currentFormat.sampleMimeType) && canAdaptive) {
                    // A track whose MIME type differs from the playing format's ends the listing
                    // early. The entry just added is dropped first; for a group's first track that
                    // entry is the extra one. The list is never empty here, because canAdaptive
                    // with a non-null current format always added that entry.
                    list.remove(list.size() - 1);
                    bundle.putParcelableArrayList("ALL_VIDEO_FORMATS", list);
                    bundle.putInt("CURRENT_VIDEO_FORMAT_INDEX", currentSelectedFormatIndex);
                    return bundle;
                }
                // Overwritten on each track, so groupIndex and canAdaptive describe the last group
                // visited.
                bundle.putInt("groupIndex", g);
                bundle.putBoolean("canAdaptive", canAdaptive);
                list.add(format);

                // Only tracks in the override's group that the override contains count as
                // selected.
                boolean currentFormatIsSelected = selectionOverride != null && selectionOverride.groupIndex == g && selectionOverride.containsTrack(i);
                if (currentFormatIsSelected) {
                    // The index is the list position of the track just added. With the extra entry
                    // at list index 0 in group 0, track i sits at list index i + 1. For example,
                    // i = 2 gives 3. The index stays 0 when there is no override.
                    currentSelectedFormatIndex = list.size() - 1;
                }
            }
        }
        bundle.putParcelableArrayList("ALL_VIDEO_FORMATS", list);
        bundle.putInt("CURRENT_VIDEO_FORMAT_INDEX", currentSelectedFormatIndex);
        return bundle;
    }

    /**
     * Copies only when the key is present and its value is Serializable. A key mapped to null, or
     * to a non-Serializable value, is skipped and leaves the target unchanged.
     */
    public static void copyValue(Bundle from, Bundle to, String key) {
        if (!from.containsKey(key)) {
            return;
        }
        Object obj = from.get(key);
        if (!(obj instanceof Serializable)) {
            return;
        }
        Serializable value = (Serializable)obj;
        to.putSerializable(key, value);
    }

    /**
     * Builds a browser item from the metadata and copies selected extras under the same key names
     * that videoInfoMediaMetadataHelper and toMediaInfo write. Author and duration go into the
     * item's extras, because the description builder has no fields for them.
     */
    public static MediaBrowserCompat.MediaItem toMediaItem(MediaInfo2 mediaInfo) {
        MediaMetadataCompat metadataCompat = mediaInfo.getMetadata();
        Bundle mediaDataExtras = mediaInfo.getExtras();
        Bundle extras = new Bundle();

        if (metadataCompat.containsKey(MediaMetadataCompat.METADATA_KEY_AUTHOR)) {
            extras.putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_AUTHOR));
        }
        if (metadataCompat.containsKey(MediaMetadataCompat.METADATA_KEY_DURATION)) {
            extras.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, metadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        }

        // getString returns null for a missing key, and TextUtils.isEmpty treats null as empty, so
        // the icon URI stays null.
        String artUri = metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        Uri iconUri = null;
        if (!TextUtils.isEmpty(artUri)) {
            iconUri = Uri.parse(artUri);
        }
        String mediaUri = metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
        Uri uri = null;
        if (!TextUtils.isEmpty(mediaUri)) {
            uri = Uri.parse(mediaUri);
        }

        copyValue(mediaDataExtras, extras, "AD_TAG");
        copyValue(mediaDataExtras, extras, "play_count_sum");
        copyValue(mediaDataExtras, extras, "base_hit_count");
        copyValue(mediaDataExtras, extras, "hit_count_sum");
        copyValue(mediaDataExtras, extras, "base_play_duration");
        copyValue(mediaDataExtras, extras, "play_duration_sum");
        copyValue(mediaDataExtras, extras, "base_play_count");
        copyValue(mediaDataExtras, extras, "ccu");
        copyValue(mediaDataExtras, extras, "updated_at");
        copyValue(mediaDataExtras, extras, "updated_at");
        copyValue(mediaDataExtras, extras, "KEY_VIDEO_RENDER_TYPE");
        copyValue(mediaDataExtras, extras, "start_time");
        copyValue(mediaDataExtras, extras, "broadcast_started_at");
        copyValue(mediaDataExtras, extras, "chatroom_name");
        copyValue(mediaDataExtras, extras, "cover_url");
        copyValue(mediaDataExtras, extras, "KEY_C_URL");
        copyValue(mediaDataExtras, extras, "type");
        copyValue(mediaDataExtras, extras, "eventState");

        boolean broadcastingEnded = false;
        if (mediaDataExtras.containsKey("broadcastingStateV2")) {
            int broadcastingState = mediaDataExtras.getInt("broadcastingStateV2");
            extras.putInt("broadcastingStateV2", broadcastingState);
            // State 4 is the value toMediaInfo stores for an "ended" broadcast.
            if (broadcastingState == 4) {
                broadcastingEnded = true;
            }
        }

        if (mediaDataExtras.containsKey("dvr_enabled")) {
            extras.putBoolean("dvr_enabled", mediaDataExtras.getBoolean("dvr_enabled"));
        }

        // An ended broadcast is flagged browsable; everything else, including plain videos with no
        // state key, is flagged playable.
        return new MediaBrowserCompat.MediaItem(
                new MediaDescriptionCompat.Builder()
                        .setTitle(metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
                        .setDescription(metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION))
                        .setMediaId(metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                        .setIconUri(iconUri)
                        .setMediaUri(uri)
                        .setExtras(extras)
                        .build(), broadcastingEnded ? MediaBrowserCompat.MediaItem.FLAG_BROWSABLE : MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null.
     */
    public static boolean equals(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    public static String getStringOrDefault(Bundle bundle, String key, String defaultValue) {
        // Only the key's presence is checked, not its type. A present key holding null or a
        // non-String value returns null rather than the default.
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return defaultValue;
    }

    /**
     * Builds params of the parent's own LayoutParams type. Subclasses match too, so a parent
     * extending FrameLayout takes the first branch. A detached view has a null parent and reaches
     * the exception.
     */
    public static ViewGroup.LayoutParams getLayoutParamsBasedOnParent(
            View view, int width, int height) throws IllegalArgumentException {
        ViewParent parent = view.getParent();
        if (parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height);
        } else if (parent instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(width, height);
        } else if (parent instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(width, height);
        } else {
            throw new IllegalArgumentException("The PARENT of a FrameLayout container used by the GoogleMediaFramework must be a LinearLayout, FrameLayout, or RelativeLayout. Please ensure that the container is inside one of these three supported view groups.");
        }
    }

    /**
     * Keeps only the scheme, host and port, dropping user info, path, query and fragment. OkHttp
     * renders the result with a trailing slash and omits a port that is the scheme's default.
     */
    public static String getBaseUrl(HttpUrl url) {
        return new HttpUrl.Builder()
                .scheme(url.scheme())
                .host(url.host())
                .port(url.port())
                .build()
                .toString();
    }

    /**
     * Map values must be Double, because any other type fails the cast with ClassCastException. A
     * missing key stores 0, and fractions are truncated, so 12.9 becomes 12. A null map writes
     * nothing.
     */
    public static void putLongFromMap(Bundle bundle, Map<String, Object> map, String key) {
        if (map == null) {
            return;
        }
        Double value = (Double) map.get(key);
        bundle.putLong(key, value!=null?value.longValue():0);
    }

    /**
     * Appends each throwable's toString and then walks getCause, separating them with "\nCaused
     * by: ". The do-while calls t.toString before any null check, so t must not be null.
     */
    public static String message(Throwable t) {
        StringBuilder builder = new StringBuilder();
        do {
            builder.append(t.toString());
            t = t.getCause();
            if (t != null) {
                builder.append("\nCaused by: ");
            }
        } while(t != null);
        return builder.toString();
    }

    /**
     * build CMS metadata to MediaMetadataCompat and pass it to MediaInfo2.
     */
    public static MediaInfo2 videoInfoMediaMetadataHelper(CmsServiceEndPoint.Video2 video) {
        // Null fields are passed straight to putString.
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, video.title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, video.synopsis)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, video.poster_url)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, video.id)
                .putString(MediaMetadataCompat.METADATA_KEY_DATE, video.created_at);

        if (!TextUtils.isEmpty(video.duration)) {
            // The duration is parsed as whole seconds and stored in milliseconds, so "12" becomes
            // 12000. A value such as "12.5" or other non-integer text throws
            // NumberFormatException.
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, Long.parseLong(video.duration) * 1000L);
        }

        if (!TextUtils.isEmpty(video.stream_url)) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, video.stream_url);
        }

        MediaMetadataCompat metadataCompat = builder.build();
        Bundle extras = new Bundle();
        // ACCOUNT_ID is stored even when null.
        extras.putString("ACCOUNT_ID", video.account_id);
        extras.putBoolean("IS_PUBLIC", video.available);

        if (video.ad_tag != null && !TextUtils.isEmpty(video.ad_tag.url)) {
            extras.putString("AD_TAG", video.ad_tag.url);
        }

        if (video.statistic_summary != null) {
            putLongFromMap(extras, video.statistic_summary, "play_count_sum");
            putLongFromMap(extras, video.statistic_summary, "base_hit_count");
            putLongFromMap(extras, video.statistic_summary, "hit_count_sum");
            putLongFromMap(extras, video.statistic_summary, "base_play_duration");
            putLongFromMap(extras, video.statistic_summary, "play_duration_sum");
            putLongFromMap(extras, video.statistic_summary, "base_play_count");
            // The summary map's "updated_at" must be a String, or the cast fails.
            String updateDate = (String) video.statistic_summary.get("updated_at");
            if (!TextUtils.isEmpty(updateDate)) {
                extras.putString("updated_at", updateDate);
            }
        }
        if (!TextUtils.isEmpty(video.collector_url)) {
            extras.putString("KEY_C_URL", video.collector_url);
        }

        if (!TextUtils.isEmpty(video.projection)) {
            // Only these three projection names set a render type. Any other value leaves
            // KEY_VIDEO_RENDER_TYPE absent, so toMediaItem copies nothing for it.
            switch (video.projection) {
                case "none":
                    extras.putInt("KEY_VIDEO_RENDER_TYPE", 0);
                    break;
                case "flat":
                    extras.putInt("KEY_VIDEO_RENDER_TYPE", 1);
                    break;
                case "equirectangular":
                    extras.putInt("KEY_VIDEO_RENDER_TYPE", 2);
                    break;
            }
        }

        // Track ids keep the order of text_tracks. A null or empty array leaves the key absent.
        if (video.text_tracks != null && video.text_tracks.length > 0) {
            String[] textTrackIdArray = new String[video.text_tracks.length];
            for (int i = 0; i < video.text_tracks.length; i++) {
                textTrackIdArray[i] = video.text_tracks[i].id;
            }

            extras.putStringArray("text_track_id_array", textTrackIdArray);
        }


        return new MediaInfo2(metadataCompat, extras);
    }
}
