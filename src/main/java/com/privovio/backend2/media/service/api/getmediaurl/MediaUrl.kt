/*
 * Gson body of the play-URL request; url stays null when the server sends none.
 */
package com.privovio.backend2.media.service.api.getmediaurl

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

data class MediaUrl(
    @SerializedName("Url")
    val url: String?
) : CMoneyError()
