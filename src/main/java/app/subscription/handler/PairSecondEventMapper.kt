package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

/**
 * Takes the event out of a (key, event) pair.
 */
object PairSecondEventMapper : Function<Pair<*, ChannelEvent>, ChannelEvent> {
    override fun apply(t: Pair<*, ChannelEvent>): ChannelEvent {
        // The key is dropped, so downstream sees only the event.
        val (_, event) = t
        return event
    }
}
