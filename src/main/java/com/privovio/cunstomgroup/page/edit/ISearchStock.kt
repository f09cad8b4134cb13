package com.privovio.cunstomgroup.page.edit

import android.content.Context
import android.content.Intent
import android.os.Parcelable

/**
 * Opens the stock search from the edit page; Parcelable, as it travels in Intents and arguments.
 */
interface ISearchStock : Parcelable {
    /** The Intent of the search page for the group at [position]. */
    fun onClickGoToSearchStock(context: Context, position: Int): Intent
}
