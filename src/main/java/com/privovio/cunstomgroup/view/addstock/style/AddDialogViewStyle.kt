/*
 * Parcelable styling for the add-stock dialog, wrapping its row style.
 */
package com.privovio.cunstomgroup.view.addstock.style

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class AddDialogViewStyle(
    val itemAddStockStyle: ItemAddStockStyle = ItemAddStockStyle()
) : Parcelable
