package com.privovio.backend2.ocean.service.api.whitelist

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

/**
 * Whether the member may post without a bound cellphone.
 */
data class CreateArticleWhiteList(
    @SerializedName("IsInWhiteList")
    val inWhiteList: Boolean?
) : CMoneyError() {
    fun isInWhiteList(): Boolean = inWhiteList == true
}
