/*
 * Passes every ChannelEvent except RealTime.RawData messages, the opposite of RawDataFilter2.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

object NonRawDataFilter : Predicate<ChannelEvent> {

    override fun test(t: ChannelEvent): Boolean {
        return t is ChannelEvent.Message.RealTime.RawData == false
    }
}
