/*
 * Works as a no-argument callback that first logs the configured data type, then passes
 * configuration and params to the handler's onSubscribe.
 */
package app.subscription.handler

internal class OnSubscribeAction2(
    private val consumer: SubscriptionStartConsumer3
) : () -> Unit {

    override fun invoke() {
        with(consumer) {
            handler.logOnSubscribe(configuration.dataType)
            handler.onSubscribe(configuration, params)
        }
    }
}
