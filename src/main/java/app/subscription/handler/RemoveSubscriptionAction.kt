/*
 * Tears down one real-time subscription. For each stored value, it unsubscribes from the web
 * socket provider where that channel is confirmed subscribed and drops the channel entry. Then it
 * removes the entries tied to the configuration, the flow key and the configuration's class from
 * the handler's maps.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.SignalSubscriptionHandler
import com.privovio.additionalinformation.model.subscription.SubscribeState
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.SubscriptionKey
import io.reactivex.functions.Action

class RemoveSubscriptionAction(
    private val handler: SignalSubscriptionHandler,
    private val time: SubscriptionConfiguration.RealTime,
    private val params: Array<IHistoryParam>,
    private val key: EventFlowKey
) : Action {
    override fun run() {
        // orEmpty lets a configuration with no stored values skip the loop and go straight to
        // clearing the maps.
        handler.subscribeValuesMap[time].orEmpty()
            .map { value -> SubscriptionKey(time.subscribeChannel, value) }
            .forEach { key ->
                val removeChannel = handler.subscribeChannelMap.get(key)
                // Only a Subscribed state carries a provider id to unsubscribe; channels in any
                // other state are just removed from the map below.
                removeChannel?.subscribeState
                    ?.let { subscribeState ->
                        if (subscribeState is SubscribeState.Subscribed) {
                            handler.webSocketProvider
                                .unsubscribe(subscribeState.providerId)
                        }
                    }
                handler.subscribeChannelMap.remove(key)
            }
        handler.subscribeValuesMap.remove(time)
        handler.statusChannelEventMap.remove(key)
        handler.realTimeChannelEventMap.remove(key)
        handler.historyEventMap.remove(key)
        // This map is keyed by class, not by flow key, so this removes the manager that
        // LatestDataMapper looks up for every event of that class.
        handler.eventDataManagerMap.remove(time.kClass)
    }
}
