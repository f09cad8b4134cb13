/*
 * Both cases expose nextCount by overriding the open base property; HistoryFromMiddle also carries
 * a ChannelEvent.Message.Base as startBase.
 */
package com.privovio.additionalinformation.model.remote

import com.privovio.additionalinformation.model.vo.ChannelEvent

sealed class UpdateUseCase(open val nextCount: Int) {

    data class HistoryFromHead(override val nextCount: Int) : UpdateUseCase(nextCount)

    data class HistoryFromMiddle(val startBase: ChannelEvent.Message.Base, override val nextCount: Int) :
        UpdateUseCase(nextCount)
}
