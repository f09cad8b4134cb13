/*
 * Shows a non-cancelable dialog that only displays the loading layout, with a transparent window
 * so no dialog frame is drawn around it.
 */
package com.privovio.community.page.main.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.privovio.community.R

class ProgressingDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "Progressing"

        fun newInstance(): ProgressingDialogFragment = ProgressingDialogFragment()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This fragment-level flag stops back presses and outside taps from dismissing the dialog,
        // so the caller must dismiss it itself.
        setCancelable(false)

        return AlertDialog.Builder(requireContext())
            .setView(R.layout.community_layout_newpost_loading)
            .setCancelable(false)
            .create().apply {
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
    }
}
