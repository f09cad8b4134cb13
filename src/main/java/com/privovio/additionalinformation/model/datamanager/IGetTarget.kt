package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * Gives the target (for example the stock key) a row belongs to.
 */
interface IGetTarget {
    fun getTarget(item: ChannelEvent.Message.Base): String
}
