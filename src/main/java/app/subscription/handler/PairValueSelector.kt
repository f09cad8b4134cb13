/*
 * Extracts the ChannelEvent from a pair in an RxJava map step. The first element is dropped
 * whatever its type.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

internal object PairValueSelector : Function<Pair<*, ChannelEvent>, ChannelEvent> {

    override fun apply(t: Pair<*, ChannelEvent>): ChannelEvent {
        return t.second
    }
}
