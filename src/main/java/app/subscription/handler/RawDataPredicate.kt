/*
 * Passes only channel events that are real-time raw data and rejects every other ChannelEvent
 * type.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

internal object RawDataPredicate : Predicate<ChannelEvent> {
    override fun test(t: ChannelEvent): Boolean {
        return t is ChannelEvent.Message.RealTime.RawData
    }
}
