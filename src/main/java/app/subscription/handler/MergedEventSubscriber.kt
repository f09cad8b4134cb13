/*
 * Starts a combined subscription to a handler's history and reference event streams, at most once
 * per configuration kClass. It then records the resulting Disposable in the handler.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.MultipleCacheHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import io.reactivex.Flowable

class MergedEventSubscriber(
    private val handler: MultipleCacheHandler,
    private val configuration: SubscriptionConfiguration,
    private val params: Array<IHistoryParam>
) : () -> Unit {
    override fun invoke() {
        // The kClass-keyed disposable check makes repeated invocations no-ops while a subscription
        // is registered.
        if (!handler.containsDisposable(configuration.kClass)) {
            // merge interleaves items from both sources as they arrive, without ordering one
            // source before the other.
            val flowable = Flowable.merge(
                handler.getHistoryChannelEvent(configuration, params),
                handler.getReferenceChannelEvent(configuration, params)
            )
            val tempDisposable = flowable.subscribe(
                ChannelEventSink(this),
                ChannelErrorSink(this)
            )
            handler.addDisposable(tempDisposable, configuration.kClass)
        }
    }

}
