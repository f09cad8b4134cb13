/*
 * Gson model of the market tick response. It inherits the CMoneyError fields that carry a server
 * error.
 */
package com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

data class MarketNewTick(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?,
    @SerializedName("IsMarketClosed")
    val isMarketClosed: Boolean?,
    @SerializedName("TickInfoSet")
    val tickInfoSet: List<TickInfoSet>?
) : CMoneyError() {
    /**
     * A missing IsSuccess counts as failure, the same as false.
     */
    val isResponseSuccess: Boolean
        get() = isSuccess == true
}
