/*
 * Builds one merged subscription per data type. When the handler holds no disposable for the
 * configuration's kClass, invoke merges the status, real-time and history channel Flowables and
 * subscribes with consumers built from this action. Flowable.merge emits items as each source
 * produces them and ends on the first error from any source, so ErrorEventConsumer receives that
 * first failure.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.subscription.SignalSubscriptionHandler
import io.reactivex.Flowable

/*負責訂閱方法*/
private class MergedSubscribeAction(
    private val parent: SignalSubscriptionHandler.SubscribeTask
) : () -> Unit {

    override fun invoke() {
        /*未訂閱訊息才執行*/
        if (!parent.handler.containsDisposable(dataTypeKClass = parent.configuration.kClass)) {
            /*將各項結果合併再一起*/
            val statusChannelEvent = parent.handler.getStatusChannelEvent(
                realTimeConfiguration = parent.configuration,
                providerParam = parent.params
            )
            val realTimeChannelEvent =
                parent.handler.getRealTimeChannelEvent(realTimeConfiguration = parent.configuration)
            val historyChannelEvent =
                parent.handler.getHistoryChannelEvent(realTimeConfiguration = parent.configuration)
            val merge =
                Flowable.merge(
                    statusChannelEvent,
                    realTimeChannelEvent,
                    historyChannelEvent
                )
            //訂閱整合後結果
            val disposable =
                merge.subscribe(
                    NextEventConsumer(this),
                    ErrorEventConsumer(this)
                )
            // The disposable is keyed only by kClass, so once it is registered, every later invoke
            // for that data type skips subscribing, whatever params the task holds.
            parent.handler.addDisposable(
                disposable = disposable,
                dataTypeKClass = parent.configuration.kClass,
            )
        }
    }
}
