/*
 * Starts a history channel subscription for the request's configured class and stores its
 * disposable in the handler under that class, using the request's handler, configuration and
 * params.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SubscriptionHandler
import com.privovio.additionalinformation.model.subscription.TargetCacheHandler

internal class SubscribeHistoryAction(
    private val request: TargetCacheHandler.HistoryRequest
) : () -> Unit {

    override fun invoke() {
        with(request) {
            val kClass = configuration.kClass
            // If the handler already reports a disposable for this class, nothing is subscribed,
            // so repeated invokes don't open duplicate streams.
            if (handler.containsDisposable(kClass).not()) {
                handler.getHistoryChannelEvent(
                    kClass = kClass,
                    configuration = configuration,
                    params = params
                )
                    .subscribe(
                        HistorySubscribeOnNext(request),
                        HistorySubscribeOnError(request)
                    )
                    .let {
                        // Registers the disposable under the same kClass that the check above
                        // looks up.
                        handler.addDisposable(it, kClass)
                    }
            }
        }
    }
}
