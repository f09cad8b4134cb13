/*
 * Holds one realtime stock calculation record registered under DATA_TYPE. Each field is filled
 * from the column named in its ParseInfo, and compareTo orders records by trading timestamp.
 */
package com.privovio.dalbetix.model.realtime

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.ParseInfo
import com.privovio.additionalinformation.TargetParam
import com.privovio.additionalinformation.model.vo.ChannelEvent

@Information(
    version = 1,
    typeName = StockCalculation.DATA_TYPE,
    marketType = Information.MarketType.TSE,
    cacheStrategy = Information.Strategy.NON,
    keyNamePath = ["Commodity", "CommKey"],
    dealWith = Information.DealWith.ALL,
    recover = Information.Recover.ALL
)
data class StockCalculation(
    @ParseInfo(columnName = "標的")
    @TargetParam
    val commKey: String,
    @ParseInfo(columnName = "即時成交價")
    val strikePrice: Double?,
    @ParseInfo(columnName = "漲跌幅")
    val changeRange: Double?,
    @ParseInfo(columnName = "累計成交量")
    val totalVolume: Long?,
    @ParseInfo(columnName = "交易時間")
    val timestamp: Long?,
) : ChannelEvent.Message.Base() {

    override fun compareTo(other: ChannelEvent.Message.Base): Int {
        var compareTo = 1
        if (other is StockCalculation) {
            // A record without a timestamp sorts first: this returns -1 even when other's
            // timestamp is also null.
            val thisTime = timestamp?: return -1
            val otherTime = other.timestamp ?: return 1
            // For example, 100 vs 200 gives -1, 200 vs 200 gives 0 and 300 vs 200 gives 1.
            compareTo = if (thisTime <= otherTime) (if (thisTime < otherTime) -1 else 0) else 1
        } else {
            // Against any other message type, the base class ordering decides.
            compareTo = super.compareTo(other)
        }
        return compareTo
    }

    companion object {
        const val DATA_TYPE = "StockCalculation"
    }
}
