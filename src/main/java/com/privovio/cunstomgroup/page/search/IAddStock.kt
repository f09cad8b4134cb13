/*
 * Parcelable factory, handed to SearchActivity, that builds the dialog for adding a stock by key,
 * name and market type, along with that dialog's tag and style.
 */
package com.privovio.cunstomgroup.page.search

import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import com.privovio.cunstomgroup.view.addstock.style.AddDialogViewStyle

interface IAddStock: Parcelable {

    val fragmentTag: String

    val addDialogViewStyle: AddDialogViewStyle

    fun getAddStockDialogFragment(
        isFromHistory: Boolean,
        key: String,
        name: String,
        marketType: Int,
        position: Int
    ): DialogFragment
}
