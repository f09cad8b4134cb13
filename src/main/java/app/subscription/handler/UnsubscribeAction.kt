/*
 * Tears down a real-time subscription. For each param string recorded for the configuration, it
 * unsubscribes any Subscribed provider subscription and drops the channel entry. It then removes
 * the configuration's recorded values, the three event maps keyed by eventFlowKey, and the data
 * manager for kClass.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.SubscribeState
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.SubscriptionKey
import com.privovio.additionalinformation.model.subscription.TargetSubscriptionHandler
import io.reactivex.functions.Action

class UnsubscribeAction(
    private val handler: TargetSubscriptionHandler,
    private val configuration: SubscriptionConfiguration.RealTime,
    private val params: Array<out IHistoryParam>,
    private val eventFlowKey: EventFlowKey
) : Action {

    override fun run() {
        // If no values are recorded for the configuration, orEmpty turns the loop into a no-op,
        // and only the removals below it run.
        handler.subscribeValuesMap[configuration]
            .orEmpty()
            .map { paramString ->
                SubscriptionKey(
                    configuration.subscribeChannel,
                    paramString
                )
            }.forEach { subscriptionKey ->
                handler.subscribeChannelMap[subscriptionKey]?.subscribeState?.let {
                    // States other than Subscribed skip the webSocketProvider.unsubscribe call,
                    // but their channel entry is still removed.
                    if (it is SubscribeState.Subscribed) {
                        handler.webSocketProvider.unsubscribe(it.providerId)
                    }
                }
                handler.subscribeChannelMap.remove(subscriptionKey)
            }
        handler.subscribeValuesMap.remove(configuration)
        handler.statusChannelEventMap.remove(eventFlowKey)
        handler.realTimeChannelEventMap.remove(eventFlowKey)
        handler.historyEventMap.remove(eventFlowKey)
        // The data manager map is keyed by the configuration's kClass, not by the configuration
        // itself.
        handler.eventDataManagerMap.remove(configuration.kClass)
    }
}
