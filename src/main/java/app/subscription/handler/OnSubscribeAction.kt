/*
 * Callback that logs the data type, then starts the subscription with the owner's configuration
 * and params.
 */
package app.subscription.handler

internal class OnSubscribeAction(private val owner: SubscribeOwner<*>) : () -> Unit {
    override fun invoke() {
        owner.handler.logOnSubscribe(owner.configuration.dataType)
        owner.handler.onSubscribe(owner.configuration, owner.params)
    }
}
