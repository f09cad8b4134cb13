/*
 * Stateless mapper that drops the first element of a pair and returns its channel event, shared
 * through a single companion instance.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

internal class PairSecondMapper2: Function<Pair<*, ChannelEvent>, ChannelEvent> {
    override fun apply(pair: Pair<*, ChannelEvent>): ChannelEvent {
        return pair.second
    }

    companion object {
        val instance = PairSecondMapper2()
    }
}
