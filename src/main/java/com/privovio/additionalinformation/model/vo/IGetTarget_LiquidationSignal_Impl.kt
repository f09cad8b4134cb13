/*
 * Keys a liquidation signal by its market type code as text, so signals of every flow group in one
 * market share a target.
 */
package com.privovio.additionalinformation.model.vo

import com.privovio.additionalinformation.model.datamanager.IGetTarget

class IGetTarget_LiquidationSignal_Impl : IGetTarget {
    override fun getTarget(item: ChannelEvent.Message.Base): String =
        (item as LiquidationSignal).marketType.toString()
}
