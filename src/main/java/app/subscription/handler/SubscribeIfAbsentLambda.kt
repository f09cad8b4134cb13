/*
 * Starts one merged subscription per configuration class: if the handler holds no disposable for
 * the kClass, the status, real-time and history event streams are merged and subscribed, and the
 * resulting disposable is registered under that kClass.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.MultipleSubscriptionHandler
import io.reactivex.Flowable

/**
 * Subscribes the merged status, real-time and history events when no disposable exists for the kClass.
 */
internal class SubscribeIfAbsentLambda(
    val owner: MultipleSubscriptionHandler<*, *>.SubscribeTask
): () -> Unit {
    override fun invoke() {
        if (!owner.handler.containsDisposable(owner.time.kClass)) {
            val disposable = Flowable.merge(
                owner.handler.getStatusChannelEvent(owner.time, owner.params),
                owner.handler.getRealTimeChannelEvent(owner.time),
                owner.handler.getHistoryChannelEvent(owner.time)
            ).subscribe(
                SubscribeNextConsumer(
                    lambda = this
                ),
                SubscribeErrorConsumer(
                    this
                )
            )
            // Registering the disposable lets later invocations for the same kClass find it
            // through containsDisposable and do nothing.
            owner.handler.addDisposable(disposable, owner.time.kClass)
        }
    }
}
