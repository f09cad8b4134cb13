/*
 * Fetches K-line bars for a stock. It picks a dtno id from the time range type and builds a
 * parameter string from the stock key and bar count. It then calls RealTimeAfterMarketWeb.getDtno
 * and parses the returned DtnoData with Gson into a list of KLineData, giving back a Result.
 */
package com.privovio.dalbetix.model.dtno

import com.privovio.backend2.base.extension.toJsonArrayString
import com.privovio.backend2.base.model.response.dtno.DtnoData
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DtnoServiceCaseImpl(
    private val gson: Gson,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb
) : DtnoServiceCase {
    override suspend fun getKLineDataDtno(
        commonKey: String,
        timeRangeType: Int,
        number: Int
    ): Result<List<KLineData>> {
        // Only types 1, 2 and 3 are mapped; any other value throws IllegalStateException from
        // error(), outside the try, so it is thrown rather than returned as a failure.
        val dtno = when (timeRangeType) {
            1 -> 3920597L
            2 -> 3920598L
            3 -> 3920599L
            else -> error("time range not defined.")
        }
        val dtParam =
            "AssignID=${commonKey};SPMode=0;CaptionMode=0;DTMode=0;DTRange=${number};DTOrder=2;"
        val result = realTimeAfterMarketWeb.getDtno(
            dtno,
            dtParam,
            "",
            "",
            0L
        )
        // Passes the web call's own exception through as the failure.
        if (!result.isSuccess) {
            return Result.failure(result.exceptionOrNull()!!)
        }
        return try {
            val dtnoData: DtnoData = result.getOrThrow()

            // The anonymous TypeToken keeps the generic List<KLineData> type, which Gson needs to
            // build the list elements; parse errors become Result.failure.
            val lastResult: List<KLineData> = gson.fromJson<List<KLineData>>(
                dtnoData.toJsonArrayString(),
                object : TypeToken<List<KLineData>>() {}.type
            )
            Result.success(lastResult)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
