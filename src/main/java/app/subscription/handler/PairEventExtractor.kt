/*
 * RxJava mapper that unwraps a Boolean–event pair, dropping the flag and returning only the event.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

private object PairEventExtractor : Function<Pair<Boolean, ChannelEvent>, ChannelEvent> {
    override fun apply(t: Pair<Boolean, ChannelEvent>): ChannelEvent {
        return t.second
    }
}
