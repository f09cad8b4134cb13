package com.privovio.additionalinformation.model.vo

import com.privovio.additionalinformation.model.remote.ISubscribeChannel

/**
 * The liquidation signal channel; its rows are market type and flow group.
 */
class ISubscribeChannel_LiquidationSignal_Impl : ISubscribeChannel {
    override val columnNames: List<String> = listOf("MarketType", "FlowGroup")
    override val keyNamePath: List<String> = listOf()
    override val dataType: String = "ILiquidationSignal"
    override val providerType: String = "ILiquidationSignalProvider"
}
