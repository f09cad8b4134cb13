/*
 * Implements RealTimeAfterMarketWeb on top of the Retrofit service. Every call builds a Bearer
 * header from the current access token and runs on the IO dispatcher through io. Responses pass
 * through checkIsSuccessful and requireBody, plus checkIWithError for bodies that carry an error
 * part. io turns any exception thrown by the request or by these checks into Result.failure.
 */
package com.privovio.backend2.realtimeaftermarket.service

import com.privovio.backend2.base.extension.checkIWithError
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.response.dtno.DtnoData
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick.MarketNewTick
import com.privovio.backend2.realtimeaftermarket.service.api.getsinglenewtick.SingleStockNewTick
import com.privovio.backend2.realtimeaftermarket.service.api.searchstock.SearchStock
import kotlinx.coroutines.withContext

class RealTimeAfterMarketWebImpl(
    private val service: RealTimeAfterMarketService,
    private val setting: Setting,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : RealTimeAfterMarketWeb {
    /**
     * This is a getter, so Setting is read on each request and a replaced access token is used
     * right away.
     */
    private val bearer get() = setting.accessToken.createAuthorizationBearer()

    /**
     * runCatching sits inside withContext, so both the request and the checks run on the IO
     * dispatcher. Their exceptions come back as a failed Result instead of being thrown.
     */
    private suspend fun <T> io(block: suspend () -> T): Result<T> =
        withContext(dispatcher.io()) { runCatching { block() } }

    override suspend fun getDtno(
        requestDtNo: Long,
        requestBody: String,
        sortedBy: String,
        endCondition: String,
        timeStamp: Long
    ): Result<DtnoData> = io {
        // Arguments follow the service's order: endCondition goes to endTime, requestBody goes to
        // fields, and top is 0. The app id and member guid come from Setting.
        service.getDtno(
            bearer, requestDtNo, endCondition, requestBody, sortedBy, 0,
            setting.appId, setting.identityToken.memberGuid
        ).checkIsSuccessful().requireBody().checkIWithError().toRealResponse()
    }

    /**
     * Delegates to the first overload with empty sortedBy and endCondition. The app id sent is
     * still the one from Setting.
     */
    override suspend fun getDtno(
        dtno: Long,
        paramString: String,
        appId: String,
        audiences: String,
        adId: Int
    ): Result<DtnoData> = getDtno(dtno, paramString, "", "", 0L)

    override suspend fun getMarketNewTick(commonKeys: String, statusCodes: String): Result<MarketNewTick> = io {
        service.getMarketNewTick(bearer, commonKeys, statusCodes).checkIsSuccessful().requireBody().checkIWithError()
    }

    override suspend fun getSingleStockLongNewTick(commonKeys: String, statusCodes: String): Result<SingleStockNewTick> = io {
        service.getSingleStockLongNewTick(bearer, commonKeys, statusCodes).checkIsSuccessful().requireBody().checkIWithError()
    }

    /**
     * Search results come as a bare list, so only the status and body are checked. "TW" selects
     * the Taiwan market.
     */
    override suspend fun searchStock(queryKey: String): Result<List<SearchStock>> = io {
        service.searchStock(bearer, "TW", queryKey).checkIsSuccessful().requireBody()
    }

    /**
     * Same search and checks as searchStock, with market "US".
     */
    override suspend fun searchUsStock(queryKey: String): Result<List<SearchStock>> = io {
        service.searchStock(bearer, "US", queryKey).checkIsSuccessful().requireBody()
    }
}
