/*
 * Tags each ChannelEvent with a Boolean. An Addition history event with an empty dataCollection
 * gets false. A non-empty Addition whose kClass has a data manager gets the pair that isLatestData
 * returns. Any other event, or an Addition with no registered manager, gets true.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

private class LatestDataMapper4(
    private val dataManagerHolder: DataManagerHolder
) : Function<ChannelEvent, Pair<Boolean, ChannelEvent>> {
    override fun apply(t: ChannelEvent): Pair<Boolean, ChannelEvent> {
        return if (t is ChannelEvent.Message.History.Addition) {
            if (t.dataCollection.isEmpty()) {
                false to t
            } else {
                val dataManager = dataManagerHolder.eventDataManagerMap[t.kClass]
                dataManager?.isLatestData(data = t) ?: (true to t)
            }
        } else true to t
    }
}
