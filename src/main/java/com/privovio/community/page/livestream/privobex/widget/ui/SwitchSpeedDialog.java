/*
 * Is set up through chained setters before it is shown: speeds, current speed and callback live
 * only in fields, not in fragment arguments. Each speed is labelled with its Float text plus "x".
 * The entry equal to the current speed is pre-checked. Clicks go to a SpeedSelectListener that
 * receives this dialog.
 */
package com.privovio.community.page.livestream.privobex.widget.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.livestream.dialog.SpeedSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the viewer pick a playback speed among the options; the pick goes to the media session and
 * to the callback.
 */
public class SwitchSpeedDialog extends DialogFragment {

    public interface Callback {
        void onSpeedSelected(float playSpeed);
    }

    public List<Float> speeds = new ArrayList<>();
    public float currentSpeed = 1f;
    public Callback callback;

    public SwitchSpeedDialog setCurrentSpeed(float currentSpeed) {
        this.currentSpeed = currentSpeed;
        return this;
    }

    public SwitchSpeedDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public SwitchSpeedDialog setSpeedOption(ArrayList<Float> speeds) {
        this.speeds = speeds;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = new String[speeds.size()];
        for (int i = 0; i < labels.length; i++) {
            // Float's toString gives "0.5x", "1.0x", "1.5x" and "2.0x" for the player view's
            // default options.
            labels[i] = speeds.get(i) + "x";
        }
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(labels, speeds.indexOf(currentSpeed), new SpeedSelectListener(this))
                .create();
    }
}
