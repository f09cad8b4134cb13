/*
 * Maps each channel event to a pair whose Boolean marks whether it counts as latest data.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

//標記事件是否為最新資料
private class LatestDataMapper5(private val dataManagerHolder: EventDataManagerHolder) :
    Function<ChannelEvent, Pair<Boolean, ChannelEvent>> {
    override fun apply(event: ChannelEvent): Pair<Boolean, ChannelEvent> {
        return if (event is ChannelEvent.Message.History.RealTime) {
            // The manager registered for the event's kClass decides; with no manager, the event is
            // marked true.
            dataManagerHolder.eventDataManagerMap[event.kClass]?.isLatestData(event) ?: (true to event)
        } else {
            // Events other than RealTime history are always marked true.
            true to event
        }
    }
}
