package com.privovio.dalbetix.model.remoteconfig.whitelist

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 白名單
 * @param whiteList 白名單字串
 */
@Parcelize
data class WhiteListData(
        @SerializedName("whiteList")
        val whiteList: List<String>
): Parcelable
