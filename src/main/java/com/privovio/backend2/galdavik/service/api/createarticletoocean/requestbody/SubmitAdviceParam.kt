/*
 * Body of createArticleToOcean: the advice text plus the OS version, app version and device model,
 * all non-null strings.
 */
package com.privovio.backend2.galdavik.service.api.createarticletoocean.requestbody

import com.google.gson.annotations.SerializedName

data class SubmitAdviceParam(
    @SerializedName("Content")
    val content: String,
    @SerializedName("OsVersion")
    val osVersion: String,
    @SerializedName("AppVersion")
    val appVersion: String,
    @SerializedName("DeviceModel")
    val deviceModel: String
)
