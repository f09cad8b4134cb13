/*
 * Fetches daily K-line data for a caller-given key through the DTNO service, always requesting a
 * fixed 480-tick window.
 */
package com.privovio.dalbetix.model.repository

import com.privovio.dalbetix.model.dtno.DtnoServiceCase

class DayKRepository(private val dtnoServiceCaseImpl: DtnoServiceCase){

    // Daily time range (1), 480 ticks
    suspend fun getDayKLineData(commonKey:String) =
        dtnoServiceCaseImpl.getKLineDataDtno(commonKey, 1, 480)
}
