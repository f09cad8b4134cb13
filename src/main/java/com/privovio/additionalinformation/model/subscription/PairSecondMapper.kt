/*
 * Discards the Boolean flag of a flag-and-event pair and returns only the event, as an RxJava map
 * step.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

internal object PairSecondMapper : Function<Pair<Boolean, ChannelEvent>, ChannelEvent> {
    override fun apply(t: Pair<Boolean, ChannelEvent>): ChannelEvent {
        return t.second
    }
}
