/*
 * Calls checkOrFetchHistory on the task's handler with its history and params.
 */
package app.subscription.handler

class HistoryCheckAction(private val task: HistoryFetchTask<*>) : () -> Unit {

    override fun invoke() {
        task.handler.checkOrFetchHistory(task.history, task.params)
    }
}
