/*
 * Maps a channel event to a Pair of a flag and an event. For a history addition, it asks the data
 * manager registered for the event's class whether the data is the latest.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

class LatestDataMapper<T, R>(
    private val handler: HistoryHandlerHolder
) : Function<T, R> {
    override fun apply(event: T & Any): R {
        val e = event as ChannelEvent
        return if (e is ChannelEvent.Message.History.Addition) {
            // If no manager is registered for e.kClass, the result falls back to Pair(true, e),
            // the same result every non-addition event gets.
            val pair = (handler.eventDataManagerMap[e.kClass] as BaseDataManager?)
                ?.isLatestData(e)
                ?: Pair(true, e)
            pair
        } else {
            Pair(true, e)
        } as R
    }
}
