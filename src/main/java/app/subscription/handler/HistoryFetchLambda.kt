/*
 * Wraps a CacheFetchTask as a no-argument function that asks the task's handler to check or fetch
 * history with the task's configuration and params.
 */
package app.subscription.handler

internal class HistoryFetchLambda(
    private val task: CacheFetchTask<*>
) : () -> Unit {

    override fun invoke() {
        task.handler.checkOrFetchHistory(
            task.configuration,
            task.params,
        )
    }

}
