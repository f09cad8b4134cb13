/*
 * Subscribes once per configuration class to merged history and reference channel events, both
 * built from the subscriber's configuration and params, and registers the disposable under that
 * class.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.OtherQueryCacheHandler
import io.reactivex.Flowable

private class TempSubscribeAction(private val subscriber: OtherQueryCacheHandler.TempSubscriber) : () -> Unit {
    override fun invoke() {
        with(subscriber.handler) {
            if (containsDisposable(subscriber.configuration.kClass).not()) {
                val disposable = Flowable.merge(
                    getHistoryChannelEvent(subscriber.configuration, subscriber.params),
                    getReferenceChannelEvent(subscriber.configuration, subscriber.params)
                ).subscribe(
                    /* onNext = */ ChannelEventConsumer(this@TempSubscribeAction),
                    /* onError = */ ChannelErrorConsumer(this@TempSubscribeAction)
                )
                // Registering under the class is what makes the containsDisposable check skip
                // later calls.
                addDisposable(disposable, subscriber.configuration.kClass)
            }
        }
    }
}
