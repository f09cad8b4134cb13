package com.privovio.backend2.cellphone.service.api.getaccountinfo

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

/**
 * @param cellphone the member's bound cellphone, null or empty when none is bound
 */
data class AccountInfo(
    @SerializedName("Cellphone")
    val cellphone: String?
) : CMoneyError()
