/*
 * Maps a Pair to its second element, the ChannelEvent, ignoring whatever the first element holds.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

object EventPayloadMapper :
    Function<Pair<*, ChannelEvent>, ChannelEvent> {
    override fun apply(
        t: Pair<*, ChannelEvent>
    ): ChannelEvent {
        return t.second
    }
}
