/*
 * Response of addAskStockTendencyLog; isSuccess is null, not false, when the body has no
 * IsSuccess.
 */
package com.privovio.backend2.galdavik.service.api.addaskstocktendnecylog

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

data class AddAskStockTendencyLogResponse(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) : CMoneyError()
