/*
 * Builds the stock data requests for a screen keyed by a stock's common key: each DTNO method asks
 * TalleTraRepositoryDTNOSetting for the parameter string for that key, then hands it with the
 * caller's dtno to RealTimeServiceCase.getDtno and returns its Result unchanged. The tick method
 * skips the settings and calls the service directly. The class keeps no state, so calls may come
 * in any order.
 */
package com.privovio.dalbetix.model.repository

import com.privovio.backend2.base.model.response.dtno.DtnoData
import com.privovio.backend2.realtimeaftermarket.service.api.getsinglenewtick.SingleStockNewTick
import com.privovio.dalbetix.model.servicecase.RealTimeServiceCase

class TalleTraRepository(
    private val realTimeServiceCase: RealTimeServiceCase,
    private val talleTraRepositoryDTNOSetting: TalleTraRepositoryDTNOSetting,
) {
    /**
     * The dtno comes from the caller; only the parameter string is fixed here, so a dtno that
     * doesn't match its table is passed on as it stands.
     */
    suspend fun getBaseInfoData(commonKey: String, dtno: Long): Result<DtnoData> = realTimeServiceCase.getDtno(
        dtno = dtno,
        dtnoParamString = talleTraRepositoryDTNOSetting.getBaseInfoDTNOParamString(commonKey)
    )

    suspend fun getEarningsPerShareData(commonKey: String, dtno: Long): Result<DtnoData> =
        realTimeServiceCase.getDtno(
            dtno = dtno,
            dtnoParamString = talleTraRepositoryDTNOSetting.getEarningPerShareDTNOParamString(
                commonKey
            )
        )

    suspend fun getMonthRevenueData(commonKey: String, dtno: Long): Result<DtnoData> = realTimeServiceCase.getDtno(
        dtno = dtno,
        dtnoParamString = talleTraRepositoryDTNOSetting.getMonthRevenueDTNOParamString(commonKey)
    )

    suspend fun getPriceBookRatioData(commonKey: String, dtno: Long): Result<DtnoData> = realTimeServiceCase.getDtno(
        dtno = dtno,
        dtnoParamString = talleTraRepositoryDTNOSetting.getPriceBookRatioDTNOParamString(commonKey)
    )

    /**
     * Unlike the other methods, the row count here comes from the caller: count 30 becomes dTRange
     * 30 in the parameter string, with no check on zero or negative values.
     */
    suspend fun getRiverChartData(commonKey: String, count: Int, dtno: Long): Result<DtnoData> =
        realTimeServiceCase.getDtno(
            dtno = dtno,
            dtnoParamString = talleTraRepositoryDTNOSetting.getRiverDataDTNOParamString(
                commonKey,
                count
            )
        )

    /**
     * The key is passed under the service's own parameter name, commKey, and statusCodes is
     * forwarded as given.
     */
    suspend fun getSingleStockLongNewTick(
        commonKey: String,
        statusCodes: String = "0"
    ): Result<SingleStockNewTick> = realTimeServiceCase.getSingleStockLongNewTick(commKey = commonKey, statusCodes = statusCodes)
}
