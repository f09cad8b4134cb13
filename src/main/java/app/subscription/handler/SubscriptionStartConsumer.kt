/*
 * Runs when a Reactive Streams subscription starts. It does not act at once; it hands a block to
 * the handler's doAfterHasSubscribers together with the channel event, history event and web
 * socket processors. Inside that block the configuration's data type is logged first, and then
 * onSubscribe is called with the configuration and the params.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.SignalSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import io.reactivex.functions.Consumer
import org.reactivestreams.Subscription

/**
 * 訂閱後
 * @param handler 訊號實時訂閱handler
 * @param configuration 實時訂閱設定
 * @property params 參數
 */
internal class SubscriptionStartConsumer(
    private val handler: SignalSubscriptionHandler,
    private val configuration: SubscriptionConfiguration.RealTime,
    private vararg val params: IHistoryParam,
    @Suppress("UNUSED_PARAMETER") key: EventFlowKey
) : Consumer<Subscription> {

    override fun accept(t: Subscription) {
        handler.doAfterHasSubscribers(
            handler.channelEventProcessor,
            handler.historyEventProcessor,
            handler.webSocketProvider.processor
        ) {
            // Logging comes before onSubscribe, so the log line appears ahead of anything that
            // call does.
            handler.logOnSubscribe(dataType = configuration.dataType)

            // params is passed without a spread operator, as the array that the vararg collected
            // at construction.
            handler.onSubscribe(
                configuration,
                params
            )
        }
    }
}
