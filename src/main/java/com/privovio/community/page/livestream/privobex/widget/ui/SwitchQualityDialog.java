/*
 * Builds a single-choice AlertDialog from the formats and the current index passed in the
 * arguments. The list shown is a copy sorted by BitrateComparator, but the index sent to the
 * session counts in the original order. Both the checked row and the chosen row are therefore
 * mapped between the two lists with indexOf. A pick goes to the activity's registered media
 * controller through setVideoFormatIndex, and the dialog then closes.
 */
package com.privovio.community.page.livestream.privobex.widget.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.Format;
import com.privovio.community.page.livestream.privobex.MediaControllerCompatHelper;

import app.livestream.dialog.BitrateComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Lets the viewer pick a video quality: "Auto" (index 0) or one of the formats (index n for format
 * n - 1), listed from the lowest bitrate up.
 */
public class SwitchQualityDialog extends DialogFragment {
    /** A format id such as "720p" names its quality. */
    public static final Pattern QUALITY_PATTERN = Pattern.compile("(\\d+)p");
    public static final String KEY_FORMATS = "KEY_FORMATS";
    public static final String KEY_INDEX = "KEY_INDEX";

    /**
     * Arguments are the only input, and the fragment keeps them across recreation. The index
     * follows VideoQualityInfo's numbering.
     */
    public static SwitchQualityDialog newInstance(ArrayList<Format> formats, int currentSelectedIndex) {
        SwitchQualityDialog dialog = new SwitchQualityDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_FORMATS, formats);
        args.putInt(KEY_INDEX, currentSelectedIndex);
        dialog.setArguments(args);
        return dialog;
    }

    public static String label(Format format) {
        if (format.height > 0) {
            return format.height + "p";
        }
        // Height comes first. Without a height, an id holding digits followed by "p" is shown as
        // is. Otherwise the bitrate is shown in whole kbps, so 1500000 becomes "1500 kbps" by
        // integer division.
        return format.id != null && QUALITY_PATTERN.matcher(format.id).find() ? format.id : format.bitrate / 1000 + " kbps";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<Format> formats = requireArguments().getParcelableArrayList(KEY_FORMATS);
        // Sorting a copy keeps the argument list in session order, which the index sent back must
        // refer to.
        final ArrayList<Format> sorted = new ArrayList<>(formats == null ? new ArrayList<>() : formats);
        Collections.sort(sorted, BitrateComparator.INSTANCE);
        int current = requireArguments().getInt(KEY_INDEX);
        // Index n names formats[n - 1] in the original order. 0, a missing list or an index past
        // the end gives null, so "Auto" is checked.
        Format selected = current > 0 && formats != null && current - 1 < formats.size() ? formats.get(current - 1) : null;
        String[] labels = new String[sorted.size() + 1];
        labels[0] = "Auto";
        for (int i = 0; i < sorted.size(); i++) {
            labels[i + 1] = label(sorted.get(i));
        }
        final ArrayList<Format> original = formats;
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(labels, selected == null ? 0 : sorted.indexOf(selected) + 1, (dialog, which) -> {
                    // The controller is whatever PrivobexPlayerView.setMediaController registered
                    // on the activity. Without one, nothing is sent, but the dialog still closes.
                    MediaControllerCompat controller = MediaControllerCompat.getMediaController(requireActivity());
                    if (controller != null) {
                        // Maps the row back to the original order. With original [A, B] sorted to
                        // [B, A], row 1 is B, and original.indexOf(B) + 1 gives 2. Row 0 never
                        // touches the lists.
                        int index = which == 0 ? 0 : original.indexOf(sorted.get(which - 1)) + 1;
                        MediaControllerCompatHelper.setVideoFormatIndex(controller, index);
                    }
                    dialog.dismiss();
                })
                .create();
    }
}
