/*
 * RxJava predicate that lets every channel event through except RealTime raw-data messages, which
 * it rejects.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

private object RawDataFilter3 : Predicate<ChannelEvent> {
    override fun test(event: ChannelEvent): Boolean {
        return event !is ChannelEvent.Message.RealTime.RawData
    }
}
