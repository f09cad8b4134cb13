package com.privovio.dalbetix.model.dtno

/**
 * Loads K-line bars for one stock and returns the outcome as a Result.
 */
interface DtnoServiceCase {

    /**
     * 取得 stock 之 kline data bar
     *
     * @param commonKey stock id, etc:2330
     * @param timeRangeType time range type, 1, 2 or 3
     * @param number stock kline data bar count
     */
    suspend fun getKLineDataDtno(
        commonKey: String,
        timeRangeType: Int,
        number: Int
    ): Result<List<KLineData>>
}
