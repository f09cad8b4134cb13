/*
 * Holds a handler and an id, so that invoking it later calls the handler's onSubscribe with that
 * id.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler

private class OnSubscribeAction3(
    private val id: Long,
    private val target: SimpleSubscriptionHandler<*>
) : () -> Unit {
    override fun invoke() {
        target.onSubscribe(id)
    }
}
