/*
 * Fetches K-line data for the market page, taking the key, time-range type and tick count from
 * MarketPageApiConfig rather than from callers.
 */
package com.privovio.dalbetix.model.repository

import com.privovio.dalbetix.model.dtno.DtnoServiceCase
import com.privovio.dalbetix.model.marketdata.MarketPageApiConfig

class MarketKLineDataRepository(private val dtnoServiceCaseImpl: DtnoServiceCase, private val apiConfig: MarketPageApiConfig){

    suspend fun getKLineData() =
            dtnoServiceCaseImpl.getKLineDataDtno(apiConfig.commonKey, apiConfig.timeRangeTypeByDay, apiConfig.tickNumber240)
}
