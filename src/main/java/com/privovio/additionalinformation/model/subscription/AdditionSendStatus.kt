/*
 * Pairs an IHistoryParam with a flag saying whether it was sent, and renders both as text.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam

data class AdditionSendStatus(
    val hasSend: Boolean,
    val param: IHistoryParam
) {
    override fun toString(): String {
        return StringBuilder().apply {
            append("AdditionSendStatus(")
            append("hasSend=").append(hasSend)
            // The param text comes from the param's own toString, so its format depends on the
            // IHistoryParam implementation.
            append(", param=").append(param)
            append(")")
        }.toString()
    }
}
