package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * Turns one server row (column values in channel order) into its data class and back.
 */
interface IDataParser {
    fun parse(raw: List<String>): ChannelEvent.Message.Base

    fun toOrigin(item: ChannelEvent.Message.Base): List<String>
}
