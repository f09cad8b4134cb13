/*
 * Parcelable link data in which only type is required and every other field defaults to null.
 */
package com.privovio.dalbetix.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DynamicLinkInfo(
    val type: String,
    val tab: Int? = null,
    val stockId: String? = null,
    val subPage: String ? = null,
    val nid: String? = null
) : Parcelable
