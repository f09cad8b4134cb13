package com.privovio.backend2.common.service.api.getaccesstoken

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

/**
 * A one-time token for the web site's sign-in.
 */
data class GetAccessToken(
    @SerializedName("AccessToken")
    val accessToken: String?
) : CMoneyError()
