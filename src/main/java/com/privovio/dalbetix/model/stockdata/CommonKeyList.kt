/*
 * Wraps a list of strings so it can be passed around as either a Parcelable or a Serializable
 * value.
 */
package com.privovio.dalbetix.model.stockdata

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class CommonKeyList(
    val list: List<String>
) : Serializable, Parcelable
