/*
 * Holds one parcelable custom group: its number, its name (the only mutable field) and a list of
 * stock key strings.
 */
package com.privovio.dalbetix.model.responseData

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CustomGroupResponse(val customGroupNo : Int,
                              var customGroupName : String,
                              val customGroupCommKeyStockList : List<String>): Parcelable
