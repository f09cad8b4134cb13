package com.privovio.additionalinformation.model.vo

/**
 * The server's liquidation (clean) signal for one market and flow group: cached data of the
 * classes that list this signal is stale and gets cleared.
 *
 * @param marketType [ChannelEvent.Message.RealTime.CleanSign.MarketType] code
 * @param flowGroup [ChannelEvent.Message.RealTime.CleanSign.MarketType.FlowGroup] code, -1 for all
 */
data class LiquidationSignal(
    val marketType: Int,
    val flowGroup: Int
) : ChannelEvent.Message.Base() {

    fun toCleanSign() = ChannelEvent.Message.RealTime.CleanSign(
        ChannelEvent.Message.RealTime.CleanSign.MarketType.getType(marketType),
        ChannelEvent.Message.RealTime.CleanSign.MarketType.FlowGroup.getGroup(flowGroup)
    )
}
