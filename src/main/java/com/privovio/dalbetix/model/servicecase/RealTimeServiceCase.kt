/*
 * Implements ServiceCase as a thin pass-through to RealTimeAfterMarketWeb and returns each of its
 * Results unchanged. This class never switches dispatcher, so any thread handling is left to web
 * or the caller.
 */
package com.privovio.dalbetix.model.servicecase

import com.privovio.backend2.base.model.response.dtno.DtnoData
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick.MarketNewTick
import com.privovio.backend2.realtimeaftermarket.service.api.getsinglenewtick.SingleStockNewTick

/**
 * RealTimeAfterMarketWeb 的代理者
 */
class RealTimeServiceCase(
    val web: RealTimeAfterMarketWeb,
) : ServiceCase {
    /**
     * appId and audiences are always empty strings and adId is always 0. Only dtno and dtnoParamString
     * come from the caller.
     */
    override suspend fun getDtno(
        dtno: Long,
        dtnoParamString: String
    ): Result<DtnoData> =
        web.getDtno(
            dtno,
            dtnoParamString,
            "",
            "",
            0,
        )

    /**
     * The single commonKey goes into web's commonKeys parameter. Named arguments keep it from
     * being swapped with statusCodes, since both are Strings.
     */
    override suspend fun getMarketNewTick(
        commonKey: String,
        statusCodes: String
    ): Result<MarketNewTick> =
        web.getMarketNewTick(commonKeys = commonKey, statusCodes = statusCodes)

    /**
     * Forwards the same way as getMarketNewTick, with commKey passed as commonKeys.
     */
    override suspend fun getSingleStockLongNewTick(
        commKey: String,
        statusCodes: String
    ): Result<SingleStockNewTick> =
        web.getSingleStockLongNewTick(
            commonKeys = commKey,
            statusCodes = statusCodes,
        )
}
