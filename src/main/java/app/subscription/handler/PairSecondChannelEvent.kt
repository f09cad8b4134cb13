/*
 * Rx mapper that discards a pair's first element and returns its ChannelEvent second element.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function
import kotlin.Pair

object PairSecondChannelEvent : Function<Pair<Any?, ChannelEvent>, ChannelEvent> {
    override fun apply(t: Pair<Any?, ChannelEvent>): ChannelEvent = t.second
}
