/*
 * Starts one merged subscription per configuration class, combining status, real-time and history
 * channel events, and stores the disposable under that class so later calls do nothing while it
 * stays stored.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.TargetSubscriptionHandler
import io.reactivex.Flowable

private class TargetSubscribeAction(private val subscriber: TargetSubscriptionHandler.TargetSubscriber) : () -> Unit {
    override fun invoke() {
        with(subscriber) {
            if (handler.containsDisposable(configuration.kClass).not()) {
                // Merge interleaves the three sources; an error in any one ends all of them and
                // reaches the error relay.
                val disposable = Flowable.merge(
                    handler.getStatusChannelEvent(configuration, params),
                    handler.getRealTimeChannelEvent(configuration),
                    handler.getHistoryChannelEvent(configuration)
                ).subscribe(
                    /* onNext = */ ChannelEventRelay(this@TargetSubscribeAction),
                    /* onError = */ ChannelErrorRelay(this@TargetSubscribeAction)
                )
                handler.addDisposable(disposable, configuration.kClass)
            }
        }
    }

}
