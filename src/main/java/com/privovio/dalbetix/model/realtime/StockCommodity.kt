/*
 * Holds one stock's key, name and optional limit-up and limit-down prices; each field is bound to
 * a source column through @ParseInfo, with commKey marked as the target parameter. The class-level
 * @Information settings describe how the record is recovered, cached and revised.
 */
package com.privovio.dalbetix.model.realtime

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.ParseInfo
import com.privovio.additionalinformation.TargetParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import java.util.concurrent.TimeUnit

@Information(
    typeName = "StockCommodity",
    version = 1,
    marketType = Information.MarketType.TSE,
    dealWith = Information.DealWith.NON,
    recover = Information.Recover.ALL,
    cacheStrategy = Information.Strategy.ONE_DAY,
    reviseTimeRange = 510L,
    timeUnit = TimeUnit.MINUTES
)
data class StockCommodity(
    @ParseInfo(columnName = "標的")
    @TargetParam
    val commKey: String,
    @ParseInfo(columnName = "商品名稱")
    val stockName: String,
    @ParseInfo(columnName = "漲停價")
    val limitUp: Double?,
    @ParseInfo(columnName = "跌停價")
    val limitDown: Double?
) : ChannelEvent.Message.Base() {
    companion object {
        const val DATA_TYPE = "StockCommodity"
    }

    /**
     * Any StockCommodity compared with another StockCommodity gives 1, whatever their fields, so
     * such pairs never rank as equal or smaller; any other message type falls back to the base
     * ordering.
     */
    override fun compareTo(other: ChannelEvent.Message.Base): Int {
        return when (other) {
            is StockCommodity -> {
                1
            }
            else -> {
                super.compareTo(other)
            }
        }
    }
}
