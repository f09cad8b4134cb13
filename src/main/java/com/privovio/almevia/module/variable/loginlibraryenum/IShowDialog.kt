package com.privovio.almevia.module.variable.loginlibraryenum

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface

/**
 * What each [EventCode] shows: its dialog, built on the given builder, and the string resource
 * naming the event (0 when it has none).
 */
interface IShowDialog {
    fun setDialog(
        dialogBuilder: AlertDialog.Builder,
        confirmClickListener: DialogInterface.OnClickListener?,
        cancelClickListener: DialogInterface.OnClickListener?
    ): Dialog

    fun getEventName(): Int
}
