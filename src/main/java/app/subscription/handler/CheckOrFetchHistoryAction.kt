/*
 * Callback that runs the owner handler's history check-or-fetch with its configuration and params.
 */
package app.subscription.handler

internal class CheckOrFetchHistoryAction(private val owner: HistoryCacheOwner<*>) : () -> Unit {
    override fun invoke() {
        owner.handler.checkOrFetchHistory(owner.configuration, owner.params)
    }
}
