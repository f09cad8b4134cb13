/*
 * Rx mapper returning a pair's ChannelEvent.Message second element and discarding the first,
 * whatever its type.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function
import kotlin.Pair

object PairSecondMessage : Function<Pair<Any?, ChannelEvent.Message>, ChannelEvent.Message> {
    override fun apply(t: Pair<Any?, ChannelEvent.Message>): ChannelEvent.Message = t.second
}
