/*
 * Unwraps a pair by returning its second element, the channel message, and dropping the first
 * element.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

private object MessageExtractor : Function<Pair<*, ChannelEvent.Message>, ChannelEvent.Message> {
    override fun apply(t: Pair<*, ChannelEvent.Message>): ChannelEvent.Message {
        return t.second
    }
}
