package com.privovio.dalbetix.fcm

import com.google.gson.annotations.SerializedName

//推播帶有的網頁網址
data class WebNotification(
        @SerializedName("webUrl") val url : String
)
