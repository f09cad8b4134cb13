/*
 * Gson maps the reply to a sticker upload: a response code and message, either one possibly null.
 */
package com.privovio.community.source.remote.service.talk.api.uploadsticker

import com.google.gson.annotations.SerializedName

internal data class UploadStickerResponseBody(
    @SerializedName("ResponseCode")
    val responseCode: Int?,
    @SerializedName("ResponseMsg")
    val responseMsg: String?
)
