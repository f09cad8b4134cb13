/*
 * Deferred call that passes its stored id to the handler's onSubscribe each time it is invoked.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler

private class OnSubscribeCallback(
    private val id: Long,
    private val target: SimpleSubscriptionHandler<*>
) : () -> Unit {
    override fun invoke() {
        target.onSubscribe(id)
    }

}
