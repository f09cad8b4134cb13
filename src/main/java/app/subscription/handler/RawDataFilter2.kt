/*
 * Passes only ChannelEvent instances that are RealTime.RawData messages and rejects every other
 * event type.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

object RawDataFilter2 : Predicate<ChannelEvent> {
    override fun test(t: ChannelEvent): Boolean {
        return t is ChannelEvent.Message.RealTime.RawData
    }
}
