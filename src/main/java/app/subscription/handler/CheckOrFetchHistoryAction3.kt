/*
 * Action that, when run, asks the consumer's handler to check or fetch history with the consumer's
 * own additional configuration and params.
 */
package app.subscription.handler

private class CheckOrFetchHistoryAction3(
    private val consumer: SubscriptionStartConsumer4
) : () -> Unit {
    override fun invoke() {
        // 檢查本機或是遠端是否需要更新
        with(consumer) {
            handler.checkOrFetchHistory(
                additional = additional,
                param = params
            )
        }
    }
}
