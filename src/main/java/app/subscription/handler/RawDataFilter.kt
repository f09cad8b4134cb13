/*
 * Rx filter that keeps only real-time raw data events, dropping every other kind.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

object RawDataFilter : Predicate<ChannelEvent> {
    override fun test(t: ChannelEvent): Boolean = t is ChannelEvent.Message.RealTime.RawData
}
