package com.privovio.backend2.identityprovider.service.api.token

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

/**
 * Whether the access token sent is still the member's latest one (a later sign-in elsewhere
 * makes it stale).
 */
data class IsLatestResponse(
    @SerializedName("IsLatest")
    val isLatest: Boolean?
) : CMoneyError()
