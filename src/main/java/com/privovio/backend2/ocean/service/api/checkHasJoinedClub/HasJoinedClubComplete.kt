/*
 * Gson reply telling whether the member has joined, and it extends CMoneyError so it can pass
 * through call.
 */
package com.privovio.backend2.ocean.service.api.checkHasJoinedClub

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

data class HasJoinedClubComplete(
    @SerializedName("IsJoin")
    val isJoin: Boolean?
) : CMoneyError()
