/*
 * Subscribes at most once to the history channel events for the parent task's kClass and key. If
 * the handler already holds a disposable under that kClass and key, invoke does nothing. Otherwise
 * it subscribes with next and error consumers built from this action.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SimpleCacheHandler
import io.reactivex.disposables.Disposable

private class HistorySubscribeAction(
    private val parent: SimpleCacheHandler.HistoryTask
) : () -> Unit {
    override fun invoke() {
        if (!parent.handler.containsDisposable(
                dataTypeKClass = parent.kClass,
                key = parent.key
            )
        ) {
            /*只獲取曆史資料*/
            val historySubscribe: Disposable = parent.handler.getHistoryChannelEvent(
                kClass = parent.kClass,
                realTimeConfiguration = parent.configuration,
                param = parent.param
            ).subscribe(
                HistoryNextConsumer(this),
                HistoryErrorConsumer(this)
            )
            // Storing the disposable under the same kClass and key makes the containsDisposable
            // check skip any later invoke.
            parent.handler.addDisposable(
                disposable = historySubscribe,
                dataTypeKClass = parent.kClass,
                key = parent.key
            )
        }
    }
}
