/*
 * Reacts to a new subscription by asking the handler to run an on-subscribe action once its listed
 * processors have subscribers, with the action built around this consumer itself.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.ISubscribeChannel
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import io.reactivex.functions.Consumer
import org.reactivestreams.Subscription

/**
 * 當有人訂閱我們的時候，我們要做的事情
 *
 * 備註上面設定是否需要歷史資料/又或者是跳過訂閱歷史資料
 */
internal class ProcessorSubscribeConsumer(
    val handler: SimpleSubscriptionHandler,
    val time: SubscriptionConfiguration.RealTime,
    val skipHistory: Boolean,
    key: EventFlowKey,
    val channel: ISubscribeChannel
) : Consumer<Subscription> {

    /**
     * The branch depends only on the constructor's skipHistory flag, not on the incoming
     * subscription.
     */
    override fun accept(subscription: Subscription) {
        // Skipping history leaves the history event processor out of the array and uses
        // OnSubscribeAction3; otherwise all three processors are passed with OnSubscribeCallback.
        if (skipHistory) {
            handler.doAfterHasSubscribers(
                processors = arrayOf(
                    handler.channelEventProcessor,
                    handler.webSocketProvider.processor
                ),
                onSubscribeAction = OnSubscribeAction3(
                    consumer = this
                )
            )
        } else {
            handler.doAfterHasSubscribers(
                processors = arrayOf(
                    handler.channelEventProcessor,
                    handler.historyEventProcessor,
                    handler.webSocketProvider.processor
                ),
                onSubscribeAction = OnSubscribeCallback(
                    consumer = this
                )
            )
        }
    }
}
