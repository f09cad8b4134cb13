/*
 * An RxJava Action that passes the cleanup for one history flow to the handler's delayOnCancel,
 * keyed by the configured class.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

internal class DisposeHistoryAction(
    private val handler: HistoryCacheHandler,
    updateObserver: Ref.BooleanRef,
    private val configuration: SubscriptionConfiguration.Additional.History,
    private val params: Array<IHistoryParam>,
    private val key: EventFlowKey
) : Action {
    override fun run() {
        // Removing the class's disposable and removing the key from handlerEventMap both happen
        // inside the block given to delayOnCancel, not directly in run.
        handler.delayOnCancel(configuration.kClass) {
            handler.removeDisposable(configuration.kClass)
            handler.handlerEventMap.remove(key)
        }
    }
}
