/*
 * Orders ExoPlayer Format objects by ascending bitrate; it holds no state, so the single INSTANCE
 * can be shared.
 */
package app.livestream.dialog;

import com.privovio.community.page.livestream.privobex.widget.ui.SwitchQualityDialog;
import com.google.android.exoplayer2.Format;

import java.util.Comparator;
import java.util.regex.Pattern;

public final class BitrateComparator implements Comparator {
    public static final BitrateComparator INSTANCE = new BitrateComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        Format quality = (Format) obj;
        Format quality2 = (Format) obj2;
        Pattern pattern = SwitchQualityDialog.QUALITY_PATTERN;
        // For bitrates 800000 and 1200000 this returns -400000, so the lower bitrate sorts first.
        return quality.bitrate - quality2.bitrate;
    }
}
