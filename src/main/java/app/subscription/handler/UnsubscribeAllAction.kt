/*
 * Rx action that tears down one real-time configuration. It unsubscribes each Subscribed provider
 * and drops every channel entry registered under the configuration. It then removes the
 * configuration's value list, the event flow key's entries and the class's event data manager.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.MultipleSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscribeState
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.SubscriptionKey
import io.reactivex.functions.Action

class UnsubscribeAllAction(
    private val handler: MultipleSubscriptionHandler,
    private val time: SubscriptionConfiguration.RealTime,
    private val params: Array<out IHistoryParam>,
    private val key: EventFlowKey
) : Action {

    override fun run() {
        // The value list is read here before it is removed below. A missing entry gives an empty
        // list, so nothing is unsubscribed.
        handler.subscribeValuesMap[time].orEmpty()
            .map { subscriptionValue ->
                SubscriptionKey(channel = time.subscribeChannel, subscriptionValue = subscriptionValue)
            }
            .forEach { key ->
                val info = handler.subscribeChannelMap[key]
                // Other states and a missing info entry skip the provider call, but the channel
                // entry is still removed.
                when (val subscribeState = info?.subscribeState) {
                    is SubscribeState.Subscribed -> {
                        // 取消訂閱provider
                        handler.webSocketProvider.unsubscribe(subscribeState.providerId)
                    }
                }
                handler.subscribeChannelMap.remove(key)
            }
        handler.subscribeValuesMap.remove(time)
        // Here key is the EventFlowKey field again; inside the forEach, key named the
        // SubscriptionKey.
        handler.statusChannelEventMap.remove(key)
        handler.realTimeChannelEventMap.remove(key)
        handler.historyEventMap.remove(key)
        handler.eventDataManagerMap.remove(time.kClass)
    }
}
