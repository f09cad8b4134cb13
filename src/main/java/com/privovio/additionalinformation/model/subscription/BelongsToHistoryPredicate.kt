/*
 * Tests whether a channel event belongs to a history subscription by delegating to belongsTo on
 * the handler's inner handler, with an addition redirect built from the history configuration.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate
import kotlin.jvm.internal.Ref

internal class BelongsToHistoryPredicate(
    private val handler: HistoryCacheHandler,
    updateObserver: Ref.BooleanRef,
    private val configuration: SubscriptionConfiguration.Additional.History,
    private val params: Array<IHistoryParam>,
    key: EventFlowKey
) : Predicate<ChannelEvent> {

    override fun test(t: ChannelEvent): Boolean {
        // A new Addition redirect wrapping the same configuration is built on every call to test.
        return handler.handler.belongsTo(
            channelEvent = t,
            redirectParam = RedirectParam.Addition(
                configuration = configuration
            )
        )
    }
}
