/*
 * Turns each channel event into a Pair of success flag and event. History-addition events are
 * judged by the event data manager registered for their class, and every other event passes
 * through as (true, event).
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

/**
 * history addition delegates to its event data manager, otherwise pairs the event with true.
 */
internal class HistoryAdditionMapper<T : Any, R : Any>(
    private val dataManagerHolder: EventDataManagerHolder
) : Function<T, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        val addition = t as ChannelEvent
        return when (addition) {
            is ChannelEvent.Message.History.Addition -> {
                // If no manager is registered for addition.kClass, or its isLatestData returns
                // null, the addition is kept unchanged with a true flag.
                val messages = dataManagerHolder.eventDataManagerMap[addition.kClass]
                    ?.isLatestData(
                        event = addition as ChannelEvent.Message
                    )
                    ?: Pair(
                        true,
                        addition
                    )
                messages
            }
            else -> Pair(true, addition)
        } as R
    }
}
