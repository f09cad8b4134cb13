package com.privovio.dalbetix.view

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The defaults give the no-argument constructor that the system re-creates the fragment with
 * (a turn, a restored process); the builder and its listeners are gone then, so the dialog closes.
 */
class AlertDialogFragment constructor(
    private val builder: AlertDialog.Builder? = null,
    private val cancelable: Boolean = true
) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = cancelable
        return builder?.create() ?: super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }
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
