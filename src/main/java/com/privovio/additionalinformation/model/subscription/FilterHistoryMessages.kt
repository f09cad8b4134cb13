/*
 * Narrows an output message batch to the messages whose target matches a subscribed param. The
 * first value of the returned pair says whether anything remains, and events that are not Output
 * pass through unchanged with true.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

internal class FilterHistoryMessages(
    private val configuration: SubscriptionConfiguration.Additional.History,
    private val params: List<IHistoryParam>
) : Function<ChannelEvent, Pair<Boolean, ChannelEvent>> {
    override fun apply(t: ChannelEvent): Pair<Boolean, ChannelEvent> {
        return if (t is ChannelEvent.Message.Output) {
            val targets: List<ChannelEvent.Message.Base> = t.collection
            val onlyTargets = mutableListOf<ChannelEvent.Message.Base>()
            var removed = false
            // Each message's target comes from the configuration's targetFinder. A message is kept
            // when any param has an equal target; otherwise it is dropped and removed is set. An
            // empty params list drops every message.
            targets.forEach { base ->
                val actualTarget =
                    with(configuration.targetFinder) { base.getTarget() }
                when {
                    // 如果裡面沒有，那就不會進去
                    params.any { it.target == actualTarget } -> {
                        onlyTargets.add(base)
                    }
                    else -> {
                        removed = true
                    }
                }
            }
            /**
             * removed 代表訊息被波動了
             */
            if (removed) {
                // With nothing dropped, the original event is returned. If 2 of 3 are dropped, a
                // copy holding the 1 kept message is returned. If all are dropped, the result is
                // false paired with the unchanged original.
                if (onlyTargets.isEmpty()) {
                    false to t
                } else {
                    true to t.copy(collection = onlyTargets)
                }
            } else {
                true to t
            }

        } else {
            true to t
        }
    }
}
