/*
 * Response of getAskStockTendencyAmount: the Amount value the server returns for the commonKey.
 */
package com.privovio.backend2.galdavik.service.api.askstocktendencyamount

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

data class AskStockTendencyAmountResponse(
    @SerializedName("Amount")
    val amount: Int?
) : CMoneyError()
