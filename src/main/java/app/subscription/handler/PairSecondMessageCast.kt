/*
 * Returns the pair's second element, a ChannelEvent.Message, exactly as PairSecondMessage does,
 * ignoring the first element.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function
import kotlin.Pair

object PairSecondMessageCast : Function<Pair<Any?, ChannelEvent.Message>, ChannelEvent.Message> {
    override fun apply(t: Pair<Any?, ChannelEvent.Message>): ChannelEvent.Message = t.second
}
