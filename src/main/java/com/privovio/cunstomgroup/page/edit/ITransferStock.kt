package com.privovio.cunstomgroup.page.edit

import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import com.privovio.cunstomgroup.stylesetting.transferdialog.TransferDialogViewStyle

/**
 * Builds the dialog that moves one stock to another group; Parcelable, as it travels in Intents
 * and arguments.
 */
interface ITransferStock : Parcelable {
    val viewStyle: TransferDialogViewStyle

    fun getTransferDialogFragment(key: String, name: String, fromPosition: Int): DialogFragment

    /** Tag to show the dialog under. */
    fun getFragmentTag(): String
}
