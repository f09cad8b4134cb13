/*
 * Starts at most one merged subscription to history and reference channel events per configuration
 * class, and registers its disposable with the handler under that class. Items and errors go to
 * HistoryCacheNext and HistoryCacheError, and each is given this lambda.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.HistoryCacheHandler
import io.reactivex.Flowable

class HistoryCacheSubscribeLambda(
    private val context: HistoryCacheHandler.HistoryCacheContext
) : () -> Unit {
    override fun invoke() {
        val containsDisposable =
            context.handler.containsDisposable(context.configuration.kClass)
        // If a disposable is already stored under this class, nothing new is subscribed, so
        // repeated invoke calls leave a single subscription.
        if (containsDisposable.not()) {
            val flowable = with(context) {
                Flowable.merge(
                    handler.getHistoryChannelEvent(
                        configuration,
                        params
                    ),
                    handler.getReferenceChannelEvent(
                        configuration,
                        params
                    )
                )
            }
            // Storing the disposable under the same kClass is what makes the check above skip
            // later calls.
            flowable.subscribe(
                HistoryCacheNext(
                    this
                ),
                HistoryCacheError(this)
            ).let { disposable ->
                context.handler.addDisposable(
                    disposable,
                    context.configuration.kClass
                )
            }
        }
    }
}
