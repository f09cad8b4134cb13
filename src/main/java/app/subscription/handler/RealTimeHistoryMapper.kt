/*
 * Maps channel events to (flag, event) pairs. Real-time history events are judged by the event
 * data manager registered for their class, while all others pass through as (true, event).
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

/**
 * real time history delegates to its event data manager, otherwise pairs the event with true.
 */
internal class RealTimeHistoryMapper<T : Any, R : Any>(
    private val dataManagerHolder: EventDataManagerHolder
) : Function<T, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        val history = t as ChannelEvent
        return when(history) {
            is ChannelEvent.Message.History.RealTime -> {
                // A missing manager or a null result from isLatestData keeps the history event
                // with a true flag.
                val messages = dataManagerHolder.eventDataManagerMap[history.kClass]?.isLatestData(
                    event = history as ChannelEvent.Message
                ) ?: Pair(
                    true,
                    history
                )
                messages
            }
            else -> Pair(true, history)
        } as R
    }
}
