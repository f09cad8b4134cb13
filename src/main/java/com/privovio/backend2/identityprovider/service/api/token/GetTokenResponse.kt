package com.privovio.backend2.identityprovider.service.api.token

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

/**
 * The tokens of a sign-in or a refresh.
 */
data class GetTokenResponse(
    @SerializedName("access_token")
    val accessToken: String?,
    @SerializedName("id_token")
    val idToken: String?,
    @SerializedName("refresh_token")
    val refreshToken: String?
) : CMoneyError()
