/*
 * A body holding only IsSuccess; updateCustomGroupOrder returns it as is, so a null isSuccess is
 * kept.
 */
package com.privovio.backend2.customgroup.service.api.common

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

data class IsSuccessResponse(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) : CMoneyError()
