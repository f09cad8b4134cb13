/*
 * Gson maps the reply to an image upload: a response code and message, either one possibly null.
 */
package com.privovio.community.source.remote.service.talk.api.uploadimage

import com.google.gson.annotations.SerializedName

internal data class UploadImageResponseBody(
    @SerializedName("ResponseCode")
    val responseCode: Int?,
    @SerializedName("ResponseMsg")
    val responseMsg: String?
)
