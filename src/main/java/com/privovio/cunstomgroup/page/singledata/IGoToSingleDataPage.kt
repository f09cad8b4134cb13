package com.privovio.cunstomgroup.page.singledata

import android.app.Activity
import android.os.Parcelable

/**
 * What the search page does when a stock is picked; handed to it in an Intent extra, so Parcelable.
 */
interface IGoToSingleDataPage : Parcelable {
    fun onClick(activity: Activity, key: String, name: String)
}
