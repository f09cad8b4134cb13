/*
 * Drops a pair's first value, of any type, and emits its second as the channel event.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function
import kotlin.Pair

private object PairSecondChannelEventMapper : Function<Pair<*, ChannelEvent>, ChannelEvent> {
    override fun apply(pair: Pair<*, ChannelEvent>): ChannelEvent {
        return pair.second
    }

}
