/*
 * Declares three suspend requests, getDtno data, the market new tick and the single-stock long new
 * tick, each returning a Result. RealTimeServiceCase implements them by delegating to
 * RealTimeAfterMarketWeb.
 */
package com.privovio.dalbetix.model.servicecase

import com.privovio.backend2.base.model.response.dtno.DtnoData
import com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick.MarketNewTick
import com.privovio.backend2.realtimeaftermarket.service.api.getsinglenewtick.SingleStockNewTick

interface ServiceCase {

    suspend fun getDtno(dtno: Long, dtnoParamString: String): Result<DtnoData>

    suspend fun getMarketNewTick(commonKey: String, statusCodes: String): Result<MarketNewTick>

    suspend fun getSingleStockLongNewTick(commKey: String, statusCodes: String): Result<SingleStockNewTick>
}
