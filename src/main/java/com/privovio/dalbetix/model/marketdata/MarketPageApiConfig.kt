/*
 * Holds the constant IDs and semicolon-separated query strings used to request recommended-index
 * and river-chart market data. Every string shares the same AssignID from commonKey.
 */
package com.privovio.dalbetix.model.marketdata

class MarketPageApiConfig {

    val commonKey = "TWA00"

    val recommendIndexDataDTNO = 5411692

    val riverChartDtno = 10713541L

    val recommendIndexDataParamString = "AssignID=$commonKey;DTMode=0;DTRange=1;DTOrder=2;MajorTable=M803;MTPeriod=0;"

    val timeRangeTypeByDay = 1

    val tickNumber240 = 360

    private val allRiverDataRange = 6000

    /**
     * This getter rebuilds the string on each read and gives the same text as
     * getRiverDataParamString(allRiverDataRange).
     */
    val allRiverDataParamString get() = "AssignID=$commonKey;DTMode=0;DTRange=${allRiverDataRange};DTOrder=1;MajorTable=M002;MTPeriod=0;"

    fun getRiverDataParamString(count: Int) =
        "AssignID=$commonKey;DTMode=0;DTRange=${count};DTOrder=1;MajorTable=M002;MTPeriod=0;"
}
