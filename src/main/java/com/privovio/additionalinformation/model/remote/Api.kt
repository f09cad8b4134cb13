/*
 * Closed set of markers that name which API a parameter is asked for. Only History carries data:
 * the last base message seen and a count.
 */
package com.privovio.additionalinformation.model.remote

import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * 對應方法
 */
sealed class Api {
    object WebSocket : Api()
    object All : Api()
    object Target : Api()
    object Multiple : Api()
    sealed class OtherQuery : Api() {
        object Normal : OtherQuery()
        data class History(
            val lastBase: ChannelEvent.Message.Base?,
            val count: Int
        ) : OtherQuery()
    }
    object Signal : Api()
}
