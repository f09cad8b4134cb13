/*
 * Gson maps the reply to a message upload: a response code and message, either one possibly null.
 */
package com.privovio.community.source.remote.service.talk.api.uploadmessage

import com.google.gson.annotations.SerializedName

internal data class UploadMessageResponseBody(
    @SerializedName("ResponseCode")
    val responseCode: Int?,
    @SerializedName("ResponseMsg")
    val responseMsg: String?
)
