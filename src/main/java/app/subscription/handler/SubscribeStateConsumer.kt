/*
 * Keeps the subscription state map in step with subscribe results for one real-time configuration.
 * A success with a non-blank target prepares the event data manager, starts a history fetch for
 * that target and records the channel as Subscribed. A failure records it as Unsubscribe. Events
 * with a blank target, and all other event types, change nothing.
 */
package app.subscription.handler

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.subscription.EventFlowKey
import com.privovio.additionalinformation.model.subscription.SubscribeChannel
import com.privovio.additionalinformation.model.subscription.SubscribeState
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.SubscriptionKey
import com.privovio.additionalinformation.model.subscription.TargetSubscriptionHandler
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Consumer

private class SubscribeStateConsumer(
    private val subscriptionHandler: TargetSubscriptionHandler,
    private val realTimeConfiguration: SubscriptionConfiguration.RealTime,
    private val historyParams: Array<IHistoryParam>, eventFlowKey: EventFlowKey
) : Consumer<ChannelEvent> {
    /**
     * State is keyed by the configuration's subscribe channel plus the event's target, so each
     * target on a channel has its own entry.
     */
    override fun accept(event: ChannelEvent) {
        when (event) {
            is ChannelEvent.Subscription.Subscribe.Success -> {
                // A blank target is ignored, so no manager, fetch or map entry is created for it.
                if (event.value.isNotBlank()) {
                    subscriptionHandler.checkOrCreateEventDataManager(
                        realTimeConfiguration
                    )
                    subscriptionHandler.fetchHistory(
                        realTimeConfiguration,
                        event.value
                    )
                    // For example, a second success for target "A" copies the stored entry and
                    // replaces only its subscribeState with Subscribed, which carries the new
                    // providerId. If there is no entry yet, a new one is built around the
                    // configuration's channel.
                    SubscriptionKey(
                        subscribeChannel = realTimeConfiguration.subscribeChannel,
                        target = event.value
                    ).also { key ->
                        subscriptionHandler.subscribeChannelMap[key] =
                            subscriptionHandler.subscribeChannelMap[key]?.copy(
                                subscribeState = SubscribeState.Subscribed(
                                    target = event.value,
                                    providerId = event.providerId
                                )
                            ) ?: SubscribeChannel(
                                channel = realTimeConfiguration.subscribeChannel,
                                subscribeState = SubscribeState.Subscribed(
                                    target = event.value,
                                    providerId = event.providerId
                                )
                            )
                    }
                }
            }
            is ChannelEvent.Subscription.Subscribe.Failed -> {
                if (event.value.isNotBlank()) {
                    // A failure uses the same key, so it overwrites an earlier Subscribed state
                    // for that target with Unsubscribe and keeps the entry's other fields. No data
                    // manager or history work happens on failure.
                    SubscriptionKey(
                        subscribeChannel = realTimeConfiguration.subscribeChannel,
                        target = event.value
                    ).also { key ->
                        subscriptionHandler.subscribeChannelMap[key] =
                            subscriptionHandler.subscribeChannelMap[key]?.copy(
                                subscribeState = SubscribeState.Unsubscribe(
                                    target = event.value
                                )
                            ) ?: SubscribeChannel(
                                channel = realTimeConfiguration.subscribeChannel,
                                subscribeState = SubscribeState.Unsubscribe(
                                    target = event.value
                                )
                            )
                    }
                }
            }
        }
    }
}
