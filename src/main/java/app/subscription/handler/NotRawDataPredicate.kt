/*
 * Rx predicate passing every ChannelEvent except real-time RawData messages.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

object NotRawDataPredicate : Predicate<ChannelEvent> {
    override fun test(t: ChannelEvent): Boolean = t !is ChannelEvent.Message.RealTime.RawData
}
