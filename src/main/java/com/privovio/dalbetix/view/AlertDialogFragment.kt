package com.privovio.dalbetix.view

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class AlertDialogFragment constructor(
    private val builder: AlertDialog.Builder,
    private val cancelable: Boolean
) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = cancelable
        return builder.create()
    }

    /**
     * commitAllowingStateLoss lets show run after state is saved without throwing, but the dialog
     * may then be lost when state is restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction()
            .add(this, tag)
            .commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
