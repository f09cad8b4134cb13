/*
 * Extracts a pair's second element as a ChannelEvent.Message; any other type makes the cast throw.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

/**
 * 取得第二個物件
 */
internal object PairSecondMapper : Function<Pair<*, *>, ChannelEvent.Message> {
    override fun apply(t: Pair<*, *>): ChannelEvent.Message {
        return t.second as ChannelEvent.Message
    }
}
