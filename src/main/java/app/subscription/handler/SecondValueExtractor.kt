/*
 * Unwraps a Boolean and ChannelEvent pair to its event, dropping the flag.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

private object SecondValueExtractor :
    Function<Pair<Boolean, ChannelEvent>, ChannelEvent> {
    override fun apply(t: Pair<Boolean, ChannelEvent>): ChannelEvent = t.second
}
