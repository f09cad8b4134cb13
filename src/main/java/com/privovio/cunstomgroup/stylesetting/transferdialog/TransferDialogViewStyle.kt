/*
 * Parcelable wrapper that passes the transfer cell style into the transfer dialog.
 */
package com.privovio.cunstomgroup.stylesetting.transferdialog

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class TransferDialogViewStyle(
    val transferCellStyle: TransferCellStyle = TransferCellStyle()
) : Parcelable
