/*
 * Subscribes once per key to a merged stream of status and real-time channel events, plus history
 * events unless the signal is a liquidation signal, and stores the resulting disposable under that
 * key. Items and errors go to SubscribeChannelsOnNext and SubscribeChannelsOnError, and each is
 * given this lambda.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler
import io.reactivex.Flowable

class SubscribeChannelsLambda(
    val context: SimpleSubscriptionHandler.SubscribeChannelsContext
) : () -> Unit {
    override fun invoke() {
        val containsDisposable =
            context.handler.containsDisposable(context.key)
        // A key that already holds a disposable means a subscription exists, so repeated calls
        // subscribe nothing.
        if (containsDisposable.not()) {
            val flowable = with(context) {
                // For a liquidation signal the history stream is left out, so only the status and
                // real-time sources feed the merge.
                if (isLiquidationSignal) {
                    Flowable.merge(
                        handler.getStatusChannelEvent(
                            this.configuration,
                            isLiquidationSignal
                        ),
                        handler.getRealTimeChannelEvent(this.key, this.configuration)
                    )
                } else {
                    Flowable.merge(
                        handler.getStatusChannelEvent(
                            this.configuration,
                            isLiquidationSignal
                        ),
                        handler.getRealTimeChannelEvent(this.key, this.configuration),
                        handler.getHistoryChannelEvent(this.configuration)
                    )
                }
            }
            val disposable = flowable.subscribe(
                SubscribeChannelsOnNext(this),
                SubscribeChannelsOnError(this)
            )
            // Adding the disposable under context.key is what the containsDisposable check at the
            // top reads on the next call.
            context.handler.addDisposable(disposable, context.key)
        }
    }
}
