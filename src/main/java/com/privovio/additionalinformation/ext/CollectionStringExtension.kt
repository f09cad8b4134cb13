/*
 * Reads fields by position from a list of string tokens. A missing or unparsable entry becomes
 * null for the flow group, the unknown market type, or -1 for the provider ID.
 */
package com.privovio.additionalinformation.ext

import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * 取得.Message.RealTime.CleanSign.FlowGroup
 */
internal fun List<String>.getFlowGroup(): ChannelEvent.Message.RealTime.CleanSign.MarketType.FlowGroup? =
    getOrNull(1)?.toIntOrNull()?.let { value ->
        ChannelEvent.Message.RealTime.CleanSign.MarketType.FlowGroup.getGroup(value)
    }

/**
 * 取得.Message.RealTime.CleanSign.MarketType
 */
internal fun List<String>.getMarketType(): ChannelEvent.Message.RealTime.CleanSign.MarketType {
    // A missing or non-numeric first token falls back to the UNKNOWN type code, so getType always
    // receives an Int.
    val value =
        getOrNull(0)?.toIntOrNull()
            ?: ChannelEvent.Message.RealTime.CleanSign.MarketType.UNKNOWN.type
    return ChannelEvent.Message.RealTime.CleanSign.MarketType.getType(value)
}

/**
 * 取得ProviderId
 */
internal fun List<String>.getProviderId(): Long = getOrNull(0)?.toLongOrNull() ?: -1L
