/*
 * Discards the first element of a pair and passes on its ChannelEvent.Message, for example after a
 * mapping that pairs a flag with a message.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

object PairMessageExtractor : Function<Pair<Any, ChannelEvent.Message>, ChannelEvent.Message> {
    override fun apply(pair: Pair<Any, ChannelEvent.Message>): ChannelEvent.Message {
        return pair.second
    }
}
