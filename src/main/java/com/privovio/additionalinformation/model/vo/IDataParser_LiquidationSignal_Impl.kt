/*
 * Turns a liquidation signal row into a LiquidationSignal and back; parse and toOrigin share the
 * column order, market type first and flow group second.
 */
package com.privovio.additionalinformation.model.vo

import com.privovio.additionalinformation.model.datamanager.IDataParser

/**
 * Reads a signal row: market type, then flow group (missing or unreadable gives -1).
 */
class IDataParser_LiquidationSignal_Impl : IDataParser {
    /**
     * A missing market type column or one that is not a number throws, while flow group falls back
     * to -1.
     */
    override fun parse(raw: List<String>): ChannelEvent.Message.Base = LiquidationSignal(
        raw[ChannelEvent.Message.RealTime.CleanSign.MARKET_TYPE_POSITION].trim().toInt(),
        raw.getOrNull(ChannelEvent.Message.RealTime.CleanSign.MarketType.FlowGroup.FLOW_GROUP_POSITION)
            ?.trim()?.toIntOrNull() ?: -1
    )

    /**
     * The cast throws for any other message type; a flow group of -1 is written as "-1", which
     * parse reads back as -1.
     */
    override fun toOrigin(item: ChannelEvent.Message.Base): List<String> =
        (item as LiquidationSignal).let { listOf(it.marketType.toString(), it.flowGroup.toString()) }
}
